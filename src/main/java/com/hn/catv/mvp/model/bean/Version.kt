/*
 * Read-only data class for one version record; size is text, realSize an Int.
 */
package com.hn.catv.mvp.model.bean

data class Version(
    val apkUrl: String,
    val brief: String,
    val cTime: String,
    val channel: Int,
    val id: Int,
    val realSize: Int,
    val size: String,
    val state: Int,
    val upgradeType: Int,
    val versionCode: Int,
    val versionName: String
)
