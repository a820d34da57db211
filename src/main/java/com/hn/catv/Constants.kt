/*
 * Holds app-wide constant values in the companion object of a class whose private constructor
 * blocks instances: a preference file name and keys, a page size, history file names, six
 * diagnostic codes and a default navigation JSON string.
 */
package com.hn.catv

class Constants private constructor() {
    companion object {
        const val CHAT_INFO = "chatInfo"

        /**
         * TextApplication passes this name to Preference.getInstance when it reads the saved font
         * scale.
         */
        val mspName = "catv"
        val mPageSize = 60
        val BUGLY_APPID = "YOUR_BUGLY_APP_ID"

        val FILE_WATCH_HISTORY_NAME = "vod_history_file"
        val FILE_SEARCH_HISTORY_NAME = "search_history_file"

        /**
         * These six codes are distinct, running from 1 to 6.
         */
        val TEST_LOCAL_NOTIFICATION = 0x0001
        val TEST_NOTIFICATION = 0x0002
        val TEST_SET_TAG = 0x0003
        val TEST_DEL_TAG = 0x0004
        val TEST_SET_ACCOUNT = 0x0005
        val TEST_DEL_ACCOUNT = 0x0006
        val LOCAL_NOTIFICATION_TITLE = "localtest"
        val TEST_TAG_NAME = "DiagnosisTag"

        val KEY_NAV = "init_nav"
        /**
         * A JSON array of five entries, each with a numeric id, a title, a default icon URL and a
         * selected icon URL; the ids are written as decimals (1.0 to 5.0).
         */
        val DEFAULT_NAV = "[{\"id\":1.0,\"title\":\"牛窝\",\"default_icon\":\"http://img.example/img/20200403/1585892936977.png\",\"select_icon\":\"http://img.example/img/20200403/1585892922065.png\"},{\"id\":2.0,\"title\":\"电视\",\"default_icon\":\"http://img.example/img/20200403/1585892976768.png\",\"select_icon\":\"http://img.example/img/20200403/1585892971671.png\"},{\"id\":3.0,\"title\":\"活动\",\"default_icon\":\"http://img.example/img/20200403/1585893041805.png\",\"select_icon\":\"http://img.example/img/20200403/1585893041805.png\"},{\"id\":4.0,\"title\":\"直播\",\"default_icon\":\"http://img.example/img/20200403/1585892954644.png\",\"select_icon\":\"http://img.example/img/20200403/1585892948843.png\"},{\"id\":5.0,\"title\":\"我的\",\"default_icon\":\"http://img.example/img/20200403/1585892993165.png\",\"select_icon\":\"http://img.example/img/20200403/1585892988014.png\"}]"
        val KEY_INIT = "init_info"
        val KEY_LOGIN = "is_login"
    }
}
