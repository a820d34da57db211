/*
 * Shows a dialog fragment with a six-column grid of share tiles and turns each tap into a collect
 * toggle, a share intent or a clipboard copy. Callers go through fullShareDialog, whose block sets
 * mItemId, mContentType and mShareLink before show, so they are set when setView reads them.
 * setView attaches the dialog to CollectPresenter as its view and, for a logged-in user, asks for
 * the current collect status. setStatus and setResult are the view callbacks: setStatus updates
 * the first tile and setResult closes the dialog. Content type "5" drops the collect tile, so tap
 * positions are shifted back to the full list's indices before dispatch.
 */
package com.hn.catv.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.hn.catv.Constants
import com.hn.catv.MyApplication
import com.hn.catv.R
import com.hn.catv.mvp.contract.CollectContract
import com.hn.catv.mvp.model.bean.ShareEntity
import com.hn.catv.mvp.presenter.CollectPresenter
import com.hn.catv.ui.adapter.ShareAdapter
import com.hn.catv.utils.AppUtils
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.Preference
import java.io.File
import java.io.FileNotFoundException
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

class FullShareDialog : BaseFragmentDialog(), CollectContract.View {

    companion object {
        fun newInstance() = FullShareDialog()
    }

    /**
     * Created on first use, which is inside setView; it holds the Constants.KEY_LOGIN flag checked
     * by setView and the click handler.
     */
    private val preference by lazy {
        Preference.getInstance(mContext, "HNTV")
    }

    /**
     * Id of the item to collect; if it is null or empty, a tap on the collect tile only closes the
     * dialog.
     */
    var mItemId: String? = null

    /**
     * Content type; "5" hides the collect tile and skips the status query.
     */
    var mContentType: String? = null

    /**
     * Link sent as EXTRA_TEXT by the share methods and used as the clipboard text.
     */
    var mShareLink: String? = null

    private val mPresenter: CollectPresenter by lazy { CollectPresenter() }

    /**
     * The click handler dispatches by index into this full order (0 collect, 2 and 3 share, 4
     * close, 5 copy), so reordering entries changes which action each tile runs. The third
     * argument is the collect flag that setStatus updates.
     */
    private val shareList: MutableList<ShareEntity> = mutableListOf(
            ShareEntity("收藏", R.mipmap.ic_share_collect, false),
            ShareEntity("", R.mipmap.ic_share_qq, false),
            ShareEntity("微信好友", R.mipmap.ic_share_wx, false),
            ShareEntity("朋友圈", R.mipmap.ic_share_circle, false),
            ShareEntity("新浪微博", R.mipmap.ic_share_sina, false),
            ShareEntity("复制链接", R.mipmap.ic_sahre_copy, false))

    private val shareAdapter: ShareAdapter by lazy { ShareAdapter(shareList, R.layout.item_full_share) }
    /**
     * Six columns fit all six entries in one row; with type "5" the five remaining tiles fill one
     * row.
     */
    private val shareLayout: GridLayoutManager by lazy { GridLayoutManager(mContext, 6) }

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Attached before the status query below so the presenter has a view to deliver setStatus
        // or showError to.
        mPresenter.attachView(this)
        val rootView = inflater.inflate(R.layout.dialog_full_share, container, false)
        val shareListView: RecyclerView? = rootView.findViewById(R.id.share_list)

        shareListView?.apply {
            // 不展示收藏按钮
            if (mContentType == "5") {
                // Removed before the adapter is set; afterward position 0 is the first share tile,
                // which is why onItemClick shifts positions.
                shareAdapter.remove(0)
            }
            adapter = shareAdapter
            layoutManager = shareLayout
        }

        shareAdapter.setOnItemClickListener(onItemClick)
        shareAdapter.setFull(true)

        // The status query needs a logged-in user and a type other than "5"; otherwise the collect
        // tile keeps its initial false flag.
        if (preference.getBoolean(Constants.KEY_LOGIN, false) && mContentType != "5") {
            mPresenter.getCollectStatus(mItemId.toString(), mContentType.toString())
        }

        return rootView
    }

    /**
     * Closes the dialog with dismissAllowingStateLoss, which does not throw if the host has
     * already saved its state.
     */
    override fun setResult() {
        dismissAllowingStateLoss()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
    }

    /**
     * Assumes index 0 is the collect tile, which holds only when the type isn't "5"; setView
     * requests status only in that case.
     */
    override fun setStatus(status: Boolean) {
        // 收藏按钮位于第一项
        val shareEntity: ShareEntity = shareAdapter.getItem(0) as ShareEntity
        shareEntity.collect = status
        shareAdapter.notifyItemChanged(0)
    }

    /**
     * Example: with type "5", a tap on position 4 (the copy tile after removal) becomes case 5 and
     * copies the link.
     */
    private val onItemClick = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        val item = adapter.getItem(position) as ShareEntity

        // Dispatched by the full list's positions: for type "5" the collect entry was removed.
        when (if (mContentType == "5") position + 1 else position) {
            0 -> {
                // Without an id or type there is nothing to collect, so the tap only closes the
                // dialog.
                if (mItemId.isNullOrEmpty() || mContentType.isNullOrEmpty()) {
                    dismissAllowingStateLoss()
                } else {
                    if (preference.getBoolean(Constants.KEY_LOGIN, false)) {
                        // When the flag from setStatus is true, the id goes as a JSON array such
                        // as ["42"] with "0"; otherwise the bare id goes with "1".
                        if (item.collect) {
                            val ids = mutableListOf(mItemId)
                            mPresenter.collect(Gson().toJson(ids), mContentType.toString(), "0")
                        } else {
                            mPresenter.collect(mItemId.toString(), mContentType.toString(), "1")
                        }
                    } else {
                        // The dialog is closed first, then DialogUtils.showFullDialog opens on the
                        // host's fragment manager; the cast requires mContext to be an
                        // AppCompatActivity.
                        dismissAllowingStateLoss()
                        DialogUtils.showFullDialog((mContext as AppCompatActivity).supportFragmentManager)
                    }
                }
            }
            2 -> {
                // picFile is passed as null, so only the link text is shared.
                shareWechatFriend(mContext, null, mShareLink)
                dismissAllowingStateLoss()
            }
            3 -> {
                shareWechatMoment(mContext, null, mShareLink)
                dismissAllowingStateLoss()
            }
            4 -> {
                dismissAllowingStateLoss()
            }
            5 -> {
                // The clipboard service is taken from the application context, not from the
                // dialog's context.
                val cm = MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("", mShareLink.toString())
                cm.setPrimaryClip(mClipData)
                MessageUtils.showToast("复制成功")
                dismissAllowingStateLoss()
            }
        }

    }

    /**
     * Sends the link as EXTRA_TEXT to a fixed component of the checked package, wrapped in a
     * chooser; if the package is missing, a toast is shown instead.
     */
    private fun shareWechatFriend(mContext: Context, picFile: String?, shareLink: String?) {
        if (AppUtils.isInstallApp(mContext, "com.tencent.mm")) {
            val wechatIntent = Intent()
            wechatIntent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            wechatIntent.action = Intent.ACTION_SEND
            wechatIntent.type = "text/html"
            // NEW_TASK lets the activity start from a context that is not an activity.
            wechatIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Version codes above 1380 keep ACTION_SEND; lower ones switch to
            // ACTION_SEND_MULTIPLE, replacing the action set above.
            if (AppUtils.getVerCode(mContext, "com.tencent.mm") > 1380) {
                wechatIntent.action = Intent.ACTION_SEND
            } else {
                wechatIntent.action = Intent.ACTION_SEND_MULTIPLE
            }
            wechatIntent.putExtra(Intent.EXTRA_TEXT, shareLink.toString())
            mContext.startActivity(Intent.createChooser(wechatIntent, "Share"))
        } else {
            MessageUtils.showToast("您需要安装微信客户端")
        }
    }

    /**
     * Like shareWechatFriend but aimed at a different component with an image MIME type, and it
     * can attach picFile as EXTRA_STREAM.
     */
    private fun shareWechatMoment(context: Context, picFile: String?, shareLink: String?) {
        if (AppUtils.isInstallApp(context, "com.tencent.mm")) {
            val wechatMomentIntent = Intent()
            wechatMomentIntent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
            wechatMomentIntent.action = Intent.ACTION_SEND
            wechatMomentIntent.type = "image/*"
            // Stays null when picFile is null or when building the URI throws.
            var urlToShare: Uri? = null
            if (picFile != null) {
                try {
                    urlToShare = if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri.parse(MediaStore.Images.Media.insertImage(context.contentResolver, File(picFile).absolutePath, "pangu", null))
                    } else {
                        Uri.fromFile(File(picFile))
                    }
                    wechatMomentIntent.putExtra(Intent.EXTRA_STREAM, urlToShare)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
            wechatMomentIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Above 1380 the stream is put again with urlToShare, which may be null here.
            if (AppUtils.getVerCode(context, "com.tencent.mm") > 1380) {
                wechatMomentIntent.action = Intent.ACTION_SEND
                wechatMomentIntent.putExtra(Intent.EXTRA_STREAM, urlToShare)
            }
            wechatMomentIntent.putExtra(Intent.EXTRA_TEXT, shareLink.toString())
            context.startActivity(Intent.createChooser(wechatMomentIntent, "Share"))
        } else {
            MessageUtils.showToast("您需要安装微信客户端")
        }
    }

    /**
     * 通过隐式意图调用系统发送页面将图片发送到QQ
     *
     * @param mContext
     * 上下文环境
     * @param bitmap
     * 要发送的图片
     */
    fun shareImageToQQ(mContext: Context, bitmap: String?) {
        // 检测是否安装qq
        if (AppUtils.isInstallApp(mContext, "com.tencent.mobileqq")) {
            try {
                val imageUri = Uri.parse(bitmap)
                /**
                 * Intent { act=android.intent.action.SEND flg=0x10000000
                 * cmp=com.tencent.mobileqq/com.tencent.mobileqq.activity.JumpActivity
                 * (has extras) }
                 */

                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, imageUri)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.type = "image/*"
                // Sends the parsed URI as EXTRA_STREAM to a fixed activity of the checked package
                // through a chooser.
                intent.component = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
                mContext.startActivity(Intent.createChooser(intent, "Share"))
            } catch (e: Exception) {
            }

        } else {
            MessageUtils.showToast("您需要安装QQ客户端")
        }

    }

    /**
     * 通过隐式意图调用系统发送页面分享到新浪微博
     * context 上下文环境
     */
    fun shareToSinaFriends(context: Context, photoPath: String?) {
        if(!AppUtils.isInstallApp(context, "com.sina.weibo")){
            MessageUtils.showToast("新浪微博没有安装！")
            return
        }

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        val pm = context.packageManager
        // Scans the default-category activities that accept an image ACTION_SEND to find the one
        // in the target package, so its class name can be set on the intent.
        val matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        var info: ResolveInfo? = null
        for (each in matches) {
            val packageName = each.activityInfo.applicationInfo.packageName
            if ("com.sina.weibo" == packageName) {
                info = each
                break
            }
        }
        intent.setClassName("com.sina.weibo", info!!.activityInfo!!.name)
        intent.putExtra(Intent.EXTRA_TEXT,"Test Text String !!")
        context.startActivity(intent)

    }
}

/**
 * Creates the dialog, runs the caller's block on it to set fields such as mShareLink, then shows
 * it under the tag "fullShareDialog".
 */
fun fullShareDialog(fragmentManager: FragmentManager, dsl: FullShareDialog.() -> Unit) {
    val dialog = FullShareDialog.newInstance()
    dialog.dsl()
    dialog.show(fragmentManager, "fullShareDialog")
}
