/*
 * Shows a dialog with a five-column grid of share targets for one item, whose link, id and content
 * type are set on the dialog before it is shown, for example through the
 * FragmentManager.shareDialog extension at the end. When the view is built, the dialog attaches
 * itself to a CollectPresenter and, for a logged-in user, asks for the item's collected state; the
 * answer comes back through setStatus and sets the flag on the last grid entry. Taps are handled
 * by grid position. The first sends the link through an explicit send intent, the fifth copies it
 * to the clipboard, the sixth toggles the collection or opens a login dialog, and the others only
 * close the dialog. Further helpers build explicit send intents aimed at other installed packages.
 */
package com.hn.catv.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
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
import com.chad.library.adapter.base.BaseViewHolder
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

/**
 * @Description:    分享频道
 */

class ShareDialog : BaseFragmentDialog(), CollectContract.View {
    /**
     * The order of these entries matters because the click handler and setStatus use fixed
     * positions: index 4 is copy and index 5 is collect. Every entry starts as not collected.
     */
    private val shareList = mutableListOf(
        ShareEntity("微信好友", R.mipmap.ic_share_wx, false),
        ShareEntity("朋友圈", R.mipmap.ic_share_circle, false),
        ShareEntity("QQ好友", R.mipmap.ic_share_qq, false),
        ShareEntity("新浪微博", R.mipmap.ic_share_sina, false),
        ShareEntity("复制链接", R.mipmap.ic_sahre_copy, false),
        ShareEntity("收藏", R.mipmap.ic_share_collect, false)
    )

    companion object {
        fun newInstance(): ShareDialog {
            return ShareDialog()
        }
    }

    /**
     * This is lazy so that mContext is first read when setView runs, not when the dialog is
     * constructed.
     */
    private val preference by lazy { Preference.getInstance(mContext, "HNTV") }
    private val mPresenter by lazy { CollectPresenter() }
    override fun error(code: Int) {
        // The qualified super call picks the default implementation from CollectContract.View.
        super<CollectContract.View>.error(code)
    }

    /**
     * No loading indicator is shown while presenter requests run.
     */
    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mPresenter.attachView(this)
        val view = inflater.inflate(R.layout.dialog_share, container, false)
        val rv_channel_share = view.findViewById<RecyclerView>(R.id.rv_channel_share)
        rv_channel_share?.apply {
            // The collect entry is removed before the adapter is attached. After that the list has
            // five entries, so position 5 no longer exists.
            if (mContentType == "5") shareAdapter.remove(5)
            adapter = shareAdapter
            layoutManager = shareLayout
        }
        shareAdapter.setOnItemClickListener(onItemClick)
        // The status request is skipped for content type "5" because setStatus reads item 5, which
        // was removed for that type.
        if (preference.getBoolean(Constants.KEY_LOGIN, false) && mContentType != "5") {
            mPresenter.getCollectStatus(mItemId.toString(), mContentType.toString())
        }
        return view
    }

    /**
     * Any result reported through the view contract closes the dialog.
     */
    override fun setResult() {
        dismissAllowingStateLoss()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
    }

    override fun setStatus(status: Boolean) {
        // The collect flag is written into the entry, and only that cell is refreshed so the
        // adapter redraws it from the new value.
        val shareEntity: ShareEntity = shareAdapter.getItem(5) as ShareEntity
        shareEntity.collect = status
        shareAdapter.notifyItemChanged(5)
    }

    private val shareAdapter by lazy { ShareAdapter(shareList, R.layout.item_share) }
    /**
     * With six entries, five fill the first row and one sits on a second row. With the collect
     * entry removed, all five fit on one row.
     */
    private val shareLayout by lazy { GridLayoutManager(mContext, 5) }
    private val onItemClick = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            val shareEntity = adapter.getItem(position) as ShareEntity

            // Positions follow shareList after any removal, so case 5 can be reached only while
            // the collect entry is present.
            when (position) {
                0 -> {
                    shareWechatFriend(mContext, null, mShareLink)
                    dismissAllowingStateLoss()
                }
                // These three targets share nothing and only close the dialog.
                1, 2, 3 -> {
                    dismissAllowingStateLoss()
                }

                4 -> {
                    val cm: ClipboardManager =
                        MyApplication.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("", mShareLink.toString())
                    cm.setPrimaryClip(mClipData)
                    MessageUtils.showToast("复制成功")
                    dismissAllowingStateLoss()
                }
                5 -> {
                    // If the id or the content type is missing, no request is sent and the dialog
                    // simply closes.
                    if (!mItemId.isNullOrEmpty() && !mContentType.isNullOrEmpty()) {
                        if (preference.getBoolean(Constants.KEY_LOGIN, false)) {
                            // An item that is already collected is removed by sending its id
                            // inside a JSON array with flag "0". For example, id 42 becomes
                            // ["42"]. Otherwise the raw id is sent with "1". Either way the dialog
                            // stays open until setResult.
                            if (shareEntity.collect) {
                                val list = mutableListOf<String>()
                                list.add(mItemId.toString())
                                mPresenter.collect(Gson().toJson(list), mContentType.toString(), "0")
                            } else {
                                mPresenter.collect(mItemId.toString(), mContentType.toString(), "1")
                            }
                        } else {
                            // The cast requires the host context to be an AppCompatActivity.
                            DialogUtils.showLoginDialog((mContext as AppCompatActivity).supportFragmentManager)
                        }
                    } else dismissAllowingStateLoss()

                }

            }
        }
    }


    /**
     * These fields are read in setView and on taps, so they must be set before the dialog is
     * shown. Content type "5" hides the collect entry.
     */
    var mContentType: String? = null
    var mItemId: String? = null
    var mShareLink: String? = null

    /**
     * android 原生分享到微信好友
     */
    private fun shareWechatFriend(mContext: Context, picFile: String?, shareLink: String?) {
        //微信好友
        if (AppUtils.isInstallApp(mContext, "com.tencent.mm")) {
            // The explicit component sends the intent only to that activity, and nothing is
            // launched unless its package is installed. The action set here may be replaced by the
            // version check below.
            val intent = Intent()
            val comp =
                ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI") //分享到微信朋友
            intent.component = comp
            intent.action = Intent.ACTION_SEND
            intent.type = "text/html"
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK


            //微信版本号大于1380时用 ACTION_SEND，否则用 ACTION_SEND_MULTIPLE
            if (AppUtils.getVerCode(mContext, "com.tencent.mm") > 1380) {
                intent.action = Intent.ACTION_SEND
            } else {
                intent.action = Intent.ACTION_SEND_MULTIPLE
            }

            // The link travels as EXTRA_TEXT, and the intent is wrapped in a chooser before
            // launch.
            intent.putExtra(Intent.EXTRA_TEXT, shareLink.toString())
            mContext.startActivity(Intent.createChooser(intent, "Share"))
        } else {
            MessageUtils.showToast("您需要安装微信客户端")
        }
    }

    /**
     * android 原生分享到微信朋友圈
     */
    private fun shareWechatMoment(mContext: Context, picFile: String?) {
        //微信朋友圈
        if (AppUtils.isInstallApp(mContext, "com.tencent.mm")) {
            // uri stays null when picFile is null or when inserting the image fails.
            var uri: Uri? = null
            val intent = Intent()
            val comp =
                ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI") //分享到微信朋友圈
            intent.component = comp
            intent.action = Intent.ACTION_SEND
            intent.type = "image/*"
            if (picFile != null) {
                try {
                    val appInfo = mContext.getApplicationInfo()
                    // When both the app's target SDK and the device are at API 24 or higher, the
                    // file is copied into MediaStore images and the returned string is parsed into
                    // a content URI. Otherwise a plain file URI is used.
                    uri = if (appInfo.targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                mContext.contentResolver,
                                File(picFile).absolutePath,
                                "pangu",
                                null
                            )
                        ) //传递图片只能是Uri，不能直接传递bitmap、字符串等
                    } else {
                        Uri.fromFile(File(picFile))
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri) // uri:分享内容的uri
                } catch (e: FileNotFoundException) {
                    // insertImage can throw FileNotFoundException. When it does, the exception is
                    // only printed and no stream extra is added.
                    e.printStackTrace()
                }
            }
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK


            //微信版本号大于1380时用 ACTION_SEND 并再次附上 uri
            if (AppUtils.getVerCode(mContext, "com.tencent.mm") > 1380) {
                intent.action = Intent.ACTION_SEND
                // Above version 1380 the stream extra is set again with the same uri, which may be
                // null.
                intent.putExtra(Intent.EXTRA_STREAM, uri) // uri:分享内容的uri
            }
            mContext.startActivity(Intent.createChooser(intent, "Share"))
        } else {
            MessageUtils.showToast("您需要安装微信客户端")
        }
    }

    //分享到QQ平台调用方法
    fun shareImageToQQ(mContext: Context, bitmap: String?) {
        if (AppUtils.isInstallApp(mContext, "com.tencent.mobileqq")) {
            try {
                // The string is parsed directly as a URI. Any exception while building or
                // launching the intent is swallowed, so a failure shows no message.
                val uri = Uri.parse(bitmap)
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK
                intent.type = "image/*"
                intent.component =
                    ComponentName(
                        "com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.JumpActivity"
                    )
                mContext.startActivity(Intent.createChooser(intent, "Share"))
            } catch (e: Exception) {
            }
        } else {
            MessageUtils.showToast("您需要安装QQ客户端")
        }
    }

    /**
     * 分享到新浪微博
     */
    fun shareToSinaFriends(context: Context, photoPath: String?) {
        if (!AppUtils.isInstallApp(context, "com.sina.weibo")) {
            MessageUtils.showToast("新浪微博没有安装！")
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        val pm = context.packageManager
        // This lists the activities that accept an image send intent in the default category.
        val matches = pm.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        var activityInfo: ActivityInfo? = null
        // The first activity whose package matches is chosen.
        for (resolveInfo in matches) {
            val packageName = resolveInfo.activityInfo.applicationInfo.packageName
            if ("com.sina.weibo" == packageName) {
                activityInfo = resolveInfo.activityInfo
                break
            }
        }
        // At least one matching activity is required here, otherwise activityInfo!! throws. The
        // intent is then sent straight to that class without a chooser.
        intent.setClassName("com.sina.weibo", activityInfo!!.name)
        intent.putExtra(Intent.EXTRA_TEXT, "Test Text String !!")
        context.startActivity(intent)
    }

}

/**
 * @Description:    分享的扩展
 */
inline fun FragmentManager.shareDialog(dsl: ShareDialog.() -> Unit) {
    // The DSL runs on the new instance before show, so the fields are set before setView reads
    // them. The dialog is added under the tag "shareDialog".
    val dialog = ShareDialog.newInstance().apply { dsl(this) }
    dialog.show(this, "shareDialog")
}
