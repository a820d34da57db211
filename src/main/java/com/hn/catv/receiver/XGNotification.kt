/*
 * Mutable record of one shown push notification, filled in by
 * MessageReceiver.onNotificationShowedResult.
 */
package com.hn.catv.receiver

data class XGNotification(
    var id: Int? = null,
    var msg_id: Long? = null,
    var title: String? = null,
    var content: String? = null,
    var activity: String? = null,
    var notificationActionType: Int = 0,
    var update_time: String? = null
)
