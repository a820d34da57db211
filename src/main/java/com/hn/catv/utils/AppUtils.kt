/*
 * Groups static helpers for app and device facts: version code and name, an MD5 hex fingerprint of
 * a package's first signature, memory figures, model and SDK level, APK install and an
 * installed-package check. Package lookups catch only NameNotFoundException and then return a
 * default (-1, an empty string or null) rather than throwing. Signature hashing passes raw
 * certificate bytes to a private hex encoder. Both install overloads lead into the File version,
 * which picks a FileProvider content URI or a file URI by SDK level.
 */
package com.hn.catv.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import java.security.MessageDigest

/**
 * Used only through its companion object; the private constructor and the throwing init block rule
 * out instances.
 */
class AppUtils private constructor() {
    companion object {

        private const val TAG = "AppUtils"

        /**
         * 日志开关
         */
        private const val DEBUG = true

        /**
         * 获取应用程序版本号
         * @param context
         * @return 当前应用的版本号
         */
        fun getVerCode(context: Context): Int {
            // Stays -1 if the package cannot be found, so callers can check for a negative value.
            var verCode = -1
            try {
                val packageName = context.packageName
                verCode = context.packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return verCode
        }

        /**
         * 获取应用程序版本号
         * @param context
         * @param packageName 包名称
         * @return 当前应用的版本号
         */
        fun getVerCode(context: Context, packageName: String): Int {
            var verCode = -1
            try {
                verCode = context.packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return verCode
        }

        /**
         *  最大运存
         *
         * @return
         */
        val maxMemory: Long
            get() = Runtime.getRuntime().maxMemory() / 1024

        /**
         * 获取应用程序版本名称信息
         * @param context
         * @return 当前应用的版本名称
         */
        fun getVerName(context: Context): String {
            var verName = ""
            try {
                val packageName = context.packageName
                verName = context.packageManager.getPackageInfo(packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return verName
        }


        /**
         * Returns null when the package is missing. Otherwise it returns the 32-character
         * lowercase MD5 hex of the first signature, and any further signers are ignored.
         */
        fun getSign(context: Context, pkgName: String): String? {


            val packageInfo: PackageInfo?
            var sign: String? = null
            try {
                packageInfo = context.packageManager.getPackageInfo(pkgName,
                        PackageManager.GET_SIGNATURES)
                val signs = packageInfo.signatures[0].toByteArray()
                sign = hexDigest(signs)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return sign
        }

        private fun hexDigest(bytes: ByteArray): String {
            val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
            try {
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(bytes)
                val digest = messageDigest.digest()
                // An MD5 digest is 16 bytes, each written as two hex characters, hence 32.
                val hexChars = CharArray(32)
                var i = 0
                var j = 0
                while (i < 16) {
                    val k = digest[i].toInt()
                    // Masking with 0xF drops the sign extension of negative bytes: byte -1 becomes
                    // k = -1, giving indices 15 and 15, so it prints as ff.
                    hexChars[(j++)] = hexDigits[(k ushr 4 and 0xF)]
                    hexChars[(j++)] = hexDigits[(k and 0xF)]
                    i++
                }
                return String(hexChars)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached only if MD5 is unavailable, so callers may get an empty string rather than
            // null.
            return ""
        }

        /**
         * 获取设备当前可用内存(MB)
         * @return
         */
        fun getDeviceUsableMemory(context: Context): Int {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            // availMem is in bytes, and integer division floors to whole MB: 3,221,225,472 bytes
            // gives 3072.
            return (mi.availMem / (1024 * 1024)).toInt()
        }

        /**
         * 获取设备型号(去除首尾空白)
         * @return
         */
        val mobileModel: String
            get() = android.os.Build.MODEL?.trim { it <= ' ' } ?: ""

        /**
         * 获取设备SDK的版本号
         * @return 设备的SDK版本号
         */
        val sdkVersion: Int
            get() = android.os.Build.VERSION.SDK_INT

        /**
         * 安装应用
         * @param context
         * @param path
         */
        fun install(context: Context, path: String) {
            val file = File(path)
            install(context, file)
        }

        /**
         * 安装应用
         * @param context
         * @param apk
         */
        fun install(context: Context, apk: File?) {
            // A null file is ignored and no intent is started.
            if (apk != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                // Needed because the Context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // From Android N, a file URI shared with another app throws
                // FileUriExposedException, so the APK is exposed through FileProvider. The
                // authority must match the provider declared in the manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val contentUri = FileProvider.getUriForFile(context, "com.hn.catv.fileprovider", apk)
                    // Lets the installer read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                } else {
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                }
                context.startActivity(intent)
            }
        }

        fun isInstallApp(context: Context, app_package: String): Boolean {
            val packageManager = context.packageManager
            // Linear scan over the installed packages; returns true on the first exact
            // package-name match and false otherwise.
            val packageInfos = packageManager.getInstalledPackages(0)
            if (packageInfos != null) {
                val size = packageInfos.size
                for (i in 0 until size) {
                    val name = packageInfos[i].packageName
                    if (app_package == name) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * 默认构造方法
     */
    init {
        throw Error("Do not need instantiate!")
    }
}
