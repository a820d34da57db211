/*
 * Configures and shows the app's dialog fragments. Each helper creates a fresh instance, sets its
 * width, height and gravity, copies any content fields, then shows it on the given FragmentManager
 * under a fixed tag. Sizes come from DisplayManager.dip2px, so DisplayManager.init must have run
 * first, or the forced unwrap there throws. Only login dialogs are remembered, through
 * mLoginDialog, so hideLoginDialog can close them. Loading indicators are delegated to
 * CustomProgressDialog.
 */
package com.hn.catv.utils

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.hn.catv.dialog.FullShareDialog
import com.hn.catv.dialog.LoginDialog
import com.hn.catv.dialog.LoginPhoneDialog
import com.hn.catv.dialog.ShareDialog
import com.hn.catv.dialog.UntieDialog
import com.hn.catv.view.CustomProgressDialog

object DialogUtils {

    /**
     * Holds only the most recently shown login dialog, so hideLoginDialog dismisses that one
     * alone.
     */
    private var mLoginDialog: LoginDialog? = null

    /**
     * Shows a full-width sheet anchored to the bottom, 418 dp tall, and replaces any previously
     * stored login dialog reference.
     */
    fun showLoginDialog(fm: FragmentManager) {
        mLoginDialog = LoginDialog.newInstance()
        mLoginDialog?.mWidth = ViewGroup.LayoutParams.MATCH_PARENT
        mLoginDialog?.mHeight = (DisplayManager.dip2px(418f) ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        mLoginDialog?.mGravity = Gravity.BOTTOM
        mLoginDialog?.show(fm, "loginDialog")
    }

    /**
     * Same login dialog with isFull set, sized as a fixed 418 by 418 dp box.
     */
    fun showFullDialog(fm: FragmentManager) {
        mLoginDialog = LoginDialog.newInstance()
        mLoginDialog?.isFull = true
        mLoginDialog?.mWidth = (DisplayManager.dip2px(418f) ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        mLoginDialog?.mHeight = (DisplayManager.dip2px(418f) ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        mLoginDialog?.mGravity = Gravity.BOTTOM
        mLoginDialog?.show(fm, "loginDialog")
    }

    /**
     * The phone login dialog is not stored, so hideLoginDialog cannot close it.
     */
    fun phoneDialog(fm: FragmentManager) {
        var phoneDialog = LoginPhoneDialog.newInstance()
        phoneDialog.mWidth = ViewGroup.LayoutParams.MATCH_PARENT
        phoneDialog.mHeight = (DisplayManager.dip2px(468f) ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        phoneDialog.mGravity = Gravity.BOTTOM
        phoneDialog.show(fm, "phoneDialog")
    }

    /**
     * Width narrows to 418 dp while the height stays at 468 dp, matching the full login variant.
     */
    fun phoneFullDialog(fm: FragmentManager) {
        var phoneDialog = LoginPhoneDialog.newInstance()
        phoneDialog.mWidth = (DisplayManager.dip2px(418f) ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        phoneDialog.mHeight = (DisplayManager.dip2px(468f) ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        phoneDialog.mGravity = Gravity.BOTTOM
        phoneDialog.show(fm, "phoneDialog")
    }

    /**
     * Dismisses whichever login dialog was shown last; the reference is not cleared afterwards.
     */
    fun hideLoginDialog() {
        if (mLoginDialog != null) {
            mLoginDialog?.dismiss()
        }

    }


    fun showShareDialog(fm: FragmentManager, itemId: String, contentType: String, shareLink: String) {
        // Content type "5" gets a 110 dp sheet, and any other type gets 210 dp.
        val height = when (contentType) {
            "5" -> 110f
            else -> 210f
        }
        var shareDialog = ShareDialog.newInstance()
        shareDialog.mItemId = itemId
        shareDialog.mContentType = contentType
        shareDialog.mShareLink = shareLink
        shareDialog.mWidth = ViewGroup.LayoutParams.MATCH_PARENT
        shareDialog.mHeight = (DisplayManager.dip2px(height) ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        shareDialog.mGravity = Gravity.BOTTOM
        shareDialog.show(fm, "shareDialog")
    }

    /**
     * Shows a centred panel 500 dp wide with wrap-content height, instead of a bottom sheet.
     */
    fun showFullShareDialog(fm: FragmentManager, itemId: String, contentType: String, shareLink: String) {

        var shareDialog = FullShareDialog.newInstance()
        shareDialog.mItemId = itemId
        shareDialog.mContentType = contentType
        shareDialog.mShareLink = shareLink
        shareDialog.mWidth = (DisplayManager.dip2px(500f) ?: ViewGroup.LayoutParams.MATCH_PARENT)
        shareDialog.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        shareDialog.mGravity = Gravity.CENTER
        shareDialog.show(fm, "fullShareDialog")
    }
    /**
     * 用户解绑弹窗
     */
    fun untieDialog(fm: FragmentManager) {
        // Sized to its own content and centred.
        val shareDialog = UntieDialog.newInstance()
        shareDialog.mWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        shareDialog.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        shareDialog.mGravity = Gravity.CENTER
        shareDialog.show(fm, "untieDialog")
    }


    /**
     * 显示加载对话框
     */
    fun showLoading(activity: Context, message: String?) {
        // Defaults to a cancelable dialog.
        showLoading(activity, message, true)
    }

    /**
     * 显示加载对话框
     */
    fun showLoading(activity: Context, message: String?, cancel: Boolean) {
        CustomProgressDialog.show(activity, message, cancel)
    }

    /**
     * 关闭加载对话框
     */
    fun dismissLoading() {
        CustomProgressDialog.stop()
    }
}
