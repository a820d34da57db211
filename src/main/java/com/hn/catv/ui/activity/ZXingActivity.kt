/*
 * Lets a page in this activity's WebView start a QR scan and get the decoded text back. The page
 * calls clickScan, which checks the camera permission through EasyPermissions and either opens
 * CaptureActivity for a result or requests the permission. Permission results go through
 * onRequestPermissionsResult to EasyPermissions. On a grant, it calls storageTask again through
 * its @AfterPermissionGranted annotation, and on a permanent denial a settings dialog is shown.
 * The scan result arrives in onActivityResult and is handed to the page's getAndroidScanValue
 * function.
 */
package com.hn.catv.ui.activity

import android.Manifest
import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast

import com.hn.catv.R
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.uuzuche.lib_zxing.activity.CaptureActivity

import org.json.JSONObject

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 二维码扫码
 */
open class ZXingActivity : ShareActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Request code that ties the CaptureActivity launch in toScan to the check in
     * onActivityResult.
     */
    private var REQUEST_CODE = 12345
    private var RC_CAMERA_PERM = 6
    /*
    js调用
    * */
    @JavascriptInterface
    fun clickScan() {
        storageTask()
    }

    /**
     * After the camera permission is granted for request code 6, EasyPermissions calls this method
     * again, so the scan then opens without a second tap.
     */
    @AfterPermissionGranted(6)
    fun storageTask() {
        LoggerUtils.e("==", "检查权限")
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            toScan()
        } else {
            LoggerUtils.e("==", "申请权限")
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "照相机权限", RC_CAMERA_PERM, Manifest.permission.CAMERA)
        }
    }

    private fun toScan() {
        LoggerUtils.e("==", "打开扫描")
        val intent = Intent(this, CaptureActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The resultCode is not checked. Any return carrying data is read, and a return with no
        // data does nothing.
        if (requestCode == REQUEST_CODE && data != null) {
            val bundle = data.extras
            bundle?.let {
                // result_type: 1 解析成功, 2 解析失败
                if (bundle.getInt("result_type") == 1) {
                    val result = bundle.getString("result_string")
                    LoggerUtils.e("解析结果", result.toString())
                    // 扫码内容作为字符串字面量传给页面
                    val quoted = if (result == null) "null" else JSONObject.quote(result)
                    // Needs a WebView with id wvContainer in this activity's layout. The empty
                    // callback ignores the script's return value.
                    findViewById<WebView>(R.id.wvContainer).evaluateJavascript("getAndroidScanValue($quoted)") {

                    }
                } else if (bundle.getInt("result_type") == 2) {
                    MessageUtils.showToast("解析二维码失败")
                }
            }

        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and the annotated storageTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.i("EasyPermissions", "获取成功的权限$perms")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        val sb = StringBuffer()
        for (str in perms) {
            sb.append(str)
            sb.append("\n")
        }
        // Removes the trailing newline added by the loop, so one denied camera permission gives
        // just android.permission.CAMERA.
        sb.replace(sb.length - 1, sb.length, "")
        //权限有不再询问的时候执行
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "已拒绝权限${sb}并不再询问", Toast.LENGTH_SHORT).show()
            AppSettingsDialog.Builder(this).setRationale("此功能需要${sb}权限，否则无法正常使用，是否打开设置").setPositiveButton("好").setNegativeButton("不行").build().show()
        }
    }
}
