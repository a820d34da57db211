/*
 * Shows an upgrade prompt whose text, apk address and upgrade type come from the launching intent.
 * On confirmation it checks storage permission, downloads the apk into the external download
 * folder and hands it to the installer. initData must run first, since it creates the
 * DownloadHelper and reads the intent values that storageTask and down rely on. The helper reports
 * back through the DownloadListener callbacks, which move the dial, restore the submit button on
 * failure, or install and close the app's task on completion.
 */
package com.hn.catv.ui

import android.Manifest
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.mvp.model.bean.Version
import com.hn.catv.update.DownloadHelper
import com.hn.catv.update.DownloadListener
import com.hn.catv.utils.AppUtils
import com.hn.catv.utils.FileUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.view.DialProgress
import java.io.File
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class DownLoadActivity : BaseActivity(), View.OnClickListener, DownloadListener {

    private var versionInfo: Version? = null

    private var apkUrl: String? = null
    private var mDownloadHelper: DownloadHelper? = null
    /**
     * A value of 0 shows cancel and allows back, and 1 hides cancel; any other value, including
     * the -1 default, leaves the layout unchanged and back disabled.
     */
    private var upgradeType: Int? = null

    override fun start() {
    }

    override fun initData() {
        // The helper gets this activity as its listener, so every callback below comes from it.
        mDownloadHelper = DownloadHelper("https://api-test.example/",this)

        findViewById<TextView>(R.id.content).text = intent.getStringExtra("brief")
        apkUrl = intent.getStringExtra("apkUrl")
        upgradeType = intent.getIntExtra("upgradeType", -1)
        if (upgradeType == 0) {
            findViewById<TextView>(R.id.cancel).visibility = View.VISIBLE
            findViewById<View>(R.id.line_divide).visibility = View.VISIBLE
        } else if (upgradeType == 1) {
            findViewById<TextView>(R.id.cancel).visibility = View.GONE
            findViewById<View>(R.id.line_divide).visibility = View.GONE
        }
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)
    }

    override fun initView() {
    }

    override fun layoutId(): Int {
        return R.layout.dialog_upgrade
    }



    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.submit -> {
                storageTask()
            }
            R.id.cancel -> {
                finish()
            }
        }
    }

    /**
     * The request code 124 matches RC_STORAGE_PERM, so EasyPermissions can re-run this method once
     * the permission is granted, starting the download without a second tap.
     */
    @AfterPermissionGranted(124)
    fun storageTask() {
        if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            download(apkUrl)
        } else {
            EasyPermissions.requestPermissions(
                this, "需要文件读取权限",
                RC_STORAGE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    private fun download(apkUrl: String?) {
        // Both a null and an empty address stop here with a toast, and the helper is never called.
        if (apkUrl?.length == 0 || apkUrl==null) {
            MessageUtils.showToast("")
            return
        }
        down(apkUrl)
    }

    override fun onStartDownload() {
    }

    private fun down(apkUrl: String) {
        // The file name is the app name, a hyphen, the installed version name and ".apk", and
        // onFinishDownload rebuilds the same path, so both places must change together.
        val destFileDir = Environment.getExternalStorageDirectory().path + "/download/"
        // An already downloaded apk of the expected size is installed directly
        if (FileUtils.fileIsExists(destFileDir + getString(R.string.app_name) + "-" + AppUtils.getVerName(this) + ".apk")) {
            val fileLength = File(destFileDir + getString(R.string.app_name) + "-" + AppUtils.getVerName(this) + ".apk").length().toString()
            // The sizes are compared as text, so a length of 1048576 must equal realSize printed
            // as "1048576"; a null versionInfo yields "null", which never matches, so the file is
            // fetched again.
            if (fileLength == versionInfo?.realSize.toString()) {
                // Passing null is enough because onFinishDownload ignores its argument and
                // rebuilds the path.
                onFinishDownload(null)
                return
            } else {
                FileUtils.deleteFile(getString(R.string.app_name) + "-" + AppUtils.getVerName(this) + ".apk")
                mDownloadHelper?.downloadFile(
                    apkUrl,
                    destFileDir,
                    getString(R.string.app_name) + "-" + AppUtils.getVerName(this) + ".apk")

                findViewById<TextView>(R.id.content).text = "下载中..."
            }
        } else {
            mDownloadHelper?.downloadFile(
                apkUrl,
                destFileDir,
                getString(R.string.app_name) + "-" + AppUtils.getVerName(this) + ".apk")

            findViewById<TextView>(R.id.content).text = "下载中..."
        }
    }

    override fun onFinishDownload(file: File?) {
        val filePath = Environment.getExternalStorageDirectory().path +
                "/download/" + getString(R.string.app_name) + "-" +
                AppUtils.getVerName(this) + ".apk"
        AppUtils.install(this, filePath)
        // finishAffinity closes every activity in this task, leaving the installer in front.
        finishAffinity()
    }

    override fun onFail(ex: Throwable?) {
        // Re-enabling submit lets the user retry, and the exception message replaces the brief.
        findViewById<TextView>(R.id.submit).isEnabled = true
        findViewById<TextView>(R.id.content).text = ex?.message
    }

    override fun onProgress(progress: Int) {
        // The dial takes a tenth of the reported value, so 50 becomes 5.0 while the label reads
        // "50", a tab and "%".
        findViewById<DialProgress>(R.id.download_progress)?.value = (progress.toFloat()/10)
        findViewById<TextView>(R.id.download_progress_value)?.text =
            (progress.toString() + "\t" + "%")
    }

    override fun onDestroy() {
        // The helper is released here because initData created it with this activity as its
        // listener.
        mDownloadHelper?.dispose()
        super.onDestroy()
    }

    // Only an optional upgrade (type 0) can be dismissed with back
    override fun onBackPressed() {
        if (upgradeType==0)super.onBackPressed()
    }


    /**
     * This must stay equal to the 124 in the AfterPermissionGranted annotation.
     */
    private val RC_STORAGE_PERM = 124

}
