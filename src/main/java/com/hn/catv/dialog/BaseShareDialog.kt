/*
 * Shows six share actions in a five-column grid and, as a CollectContract.View, shows and toggles
 * the favourite status of one item. Callers set mItemId, mContentType and mShareLink before the
 * view is built. setView attaches the presenter, drops the favourite entry for content type "5",
 * and asks logged-in users' presenter for the current status. Taps are routed by grid position: 0
 * starts a text share, 4 copies the link, 5 collects or uncollects, and the rest only close the
 * dialog. The presenter answers through setStatus, which updates entry 5, and setResult, which
 * closes the dialog.
 */
package com.hn.catv.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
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

class BaseShareDialog : BaseFragmentDialog(),CollectContract.View {
    /**
     * Read in setView and on the favourite tap, so it must be set before the dialog is shown, like
     * mContentType below.
     */
    var mItemId: String? = null
    var mContentType: String? = null
    /**
     * Only the login flag is read from this store; it decides between a status query or a login
     * prompt.
     */
    private val preference by lazy { Preference.getInstance(mContext,"HNTV") }
    private val mPresenter: CollectPresenter by lazy { CollectPresenter() }
    var mShareLink: String? = null
    /**
     * Order is load-bearing: the click handler and setStatus address entries by index, so index 4
     * must stay copy-link and index 5 the favourite entry. Every entry starts with collect false
     * until setStatus changes it.
     */
    private val shareList = mutableListOf(ShareEntity("微信好友",R.mipmap.ic_share_wx,false), ShareEntity("朋友圈",R.mipmap.ic_share_circle,false), ShareEntity("QQ好友",R.mipmap.ic_share_qq,false), ShareEntity("新浪微博",R.mipmap.ic_share_sina,false), ShareEntity("复制链接",R.mipmap.ic_sahre_copy,false), ShareEntity("收藏",R.mipmap.ic_share_collect,false))
    private val shareAdapter by lazy { ShareAdapter(shareList, R.layout.item_share) }
    override fun error(code: Int) {
        super.error(code)
    }

    /**
     * With five columns the six entries wrap to 5 + 1 rows, or fill one row when the favourite
     * entry is removed.
     */
    private val shareLayout by lazy {
        GridLayoutManager(mContext,5)
    }

    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Attached before any presenter call, since getCollectStatus below reports back through
        // this view.
        mPresenter.attachView(this)
        val view = inflater.inflate(R.layout.dialog_share,container,false)
        view.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            // Content type "5" loses the favourite entry before the adapter is bound, leaving
            // indices 0–4; the status query below is skipped for the same type.
            if (mContentType == "5"){
                shareAdapter.remove(5)
            }
            adapter = shareAdapter
            layoutManager = shareLayout
        }
        shareAdapter?.onItemClickListener = onItemClick
        // Guests get no status query, so the favourite icon keeps its default collect false.
        if (preference.getBoolean(Constants.KEY_LOGIN,false) && mContentType != "5"){
            mPresenter.getCollectStatus(mItemId.toString(),mContentType.toString())
        }
        return view
    }

    /**
     *  分享回调
     */
    private val onItemClick = object : BaseQuickAdapter.OnItemClickListener{
        override fun onItemClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            // Only used at position 5, where its collect flag picks between collect and uncollect.
            val entity = adapter.getItem(position) as ShareEntity
            // Cases go by position, not by the entity, so they rely on shareList order; positions
            // 1–3 close the dialog without sharing.
            when(position){
                0 ->{
                    shareWechatFriend(mContext,null,mShareLink)
                    dismissAllowingStateLoss()
                }
                1 ->{
                    dismissAllowingStateLoss()
                }
                2 ->{
                    dismissAllowingStateLoss()
                }
                3 ->{
                    dismissAllowingStateLoss()
                }
                4 -> {
                    // The clipboard comes from the application context, so the copy does not
                    // depend on the dialog still being attached.
                    val cmb = MyApplication.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.primaryClip = ClipData.newPlainText("", mShareLink.toString())
                    MessageUtils.showToast("复制成功")
                    dismissAllowingStateLoss()
                }
                5 ->{
                    // Without both an id and a type there is nothing to send, so the dialog just
                    // closes.
                    if (mItemId.isNullOrEmpty() || mContentType.isNullOrEmpty()){
                        dismissAllowingStateLoss()
                    }else{
                        if (preference.getBoolean(Constants.KEY_LOGIN,false)){
                            // An item already collected is sent as its id wrapped in a JSON array
                            // with flag "0", e.g. id "42" becomes ["42"]; otherwise the plain id
                            // "42" goes with flag "1".
                            if (entity.collect){
                                mPresenter.collect(Gson().toJson(mutableListOf(mItemId)).toString(),
                                    mContentType.toString(),
                                    "0")
                            }else{
                                mPresenter.collect(mItemId.toString(),
                                    mContentType.toString(),
                                    "1")
                            }
                        }else{
                            // The dialog stays open behind the login prompt; the cast needs
                            // mContext to be an AppCompatActivity.
                            DialogUtils.showLoginDialog((mContext as AppCompatActivity).supportFragmentManager)
                        }
                    }

                }
            }
        }

    }


    /**
     * Both loading callbacks are empty, so a request shows no progress in this dialog.
     */
    override fun dismissLoading() {

    }

    override fun showLoading() {

    }

    /**
     * Any result callback closes the dialog instead of refreshing the icon.
     */
    override fun setResult() {
                       dismissAllowingStateLoss()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
    }

    /**
     * Stores the status on entry 5 and redraws only that cell; the next tap at position 5 reads
     * this flag.
     */
    override fun setStatus(status: Boolean) {
        val item = shareAdapter.getItem(5) as ShareEntity
        item.collect = status
        shareAdapter.notifyItemChanged(5)
    }

    /**
     * After an install check, builds an explicit text/html ACTION_SEND carrying shareLink as
     * EXTRA_TEXT, aims it at the app's share activity and wraps it in a chooser; picFile is not
     * used. Without the app only a toast appears.
     */
    private fun shareWechatFriend(mContext: Context, picFile: String?,shareLink:String?) {
        if (AppUtils.isInstallApp(mContext, "com.tencent.mm")) {
            //分享到微信朋友
            val intent = Intent()
            val comp = ComponentName(
                "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI"
            )
            intent.component = comp
            intent.action = Intent.ACTION_SEND
            intent.type = "text/html"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // The installed app's version code overrides the action set above: above 1380 it stays
            // ACTION_SEND, otherwise ACTION_SEND_MULTIPLE.
            if (AppUtils.getVerCode(mContext, "com.tencent.mm") > 1380) {
                intent.action = Intent.ACTION_SEND
            } else {
                intent.action = Intent.ACTION_SEND_MULTIPLE
            }

            intent.putExtra(Intent.EXTRA_TEXT, shareLink.toString())
            mContext.startActivity(Intent.createChooser(intent, "Share"))
        } else {
            MessageUtils.showToast("您需要安装微信客户端")
        }
    }

    /**
     *  分享到朋友圈
     */
    private fun shareWechatMoment(context: Context ,picFile: String?) {
        // Builds an image share for the timeline activity; picFile, when given, becomes the
        // EXTRA_STREAM uri, and the chooser starts even when no image is attached.
        if (AppUtils.isInstallApp(context,"com.tencent.mm")) {
            val intent = Intent()
            val comp = ComponentName(
                "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI"
            )
            intent.component = comp
            intent.action = Intent.ACTION_SEND
            intent.type = "image/*"
            var uri: Uri? = null
            if (picFile != null) {
                try {
                    val info: ApplicationInfo = context.applicationInfo
                    if (info.targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //通过MediaStore插入图片得到content类型的Uri
                        uri = Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                context.contentResolver,
                                File(picFile).absolutePath, "pangu", null
                            )
                        )
                    } else {
                        uri =  Uri.fromFile(File(picFile))
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // For newer app versions the stream extra is put again, with a null uri when picFile
            // was null.
            if (AppUtils.getVerCode(context, "com.tencent.mm") > 1380) {
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, uri)
            }
            context.startActivity(Intent.createChooser(intent, "Share"))
        } else {
            MessageUtils.showToast("您需要安装微信客户端")
        }
    }

    /*QQ*/
    fun shareImageToQQ(mContext: Context, bitmap: String?) {
        // The string is parsed as a uri and sent as an image stream to the app's jump activity;
        // any exception from parsing or launching is swallowed, so failure stays silent.
        if (AppUtils.isInstallApp(mContext,"com.tencent.mobileqq")) {
            try {
                val imageUri = Uri.parse(bitmap)
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_STREAM,imageUri)
                shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                shareIntent.type = "image/*"
                val comp = ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity")
                shareIntent.component = comp
                mContext!!.startActivity(
                    Intent.createChooser(
                        shareIntent,
                        "Share"
                    )
                )
            } catch (e: Exception) {

            }

        } else {
            MessageUtils.showToast("您需要安装QQ客户端")
        }
    }

    /*新浪微博*/
    fun shareToSinaFriends(context:Context,photoPath:String?) {
        if (!AppUtils.isInstallApp(context,"com.sina.weibo")) {
            MessageUtils.showToast("新浪微博没有安装！")
            return
        }

        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/*"
        val packageManager = context.packageManager
        // Finds the first activity accepting an image ACTION_SEND whose package matches the
        // checked app, then addresses the intent to that class; photoPath is not attached, only a
        // text extra is sent.
        val resolveinfoList = packageManager.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)
        var resolveinfo: ResolveInfo? = null
        for (info in resolveinfoList) {
            val packname = info.activityInfo.applicationInfo.packageName
            if ("com.sina.weibo" == packname) {
                resolveinfo = info
                break
            }
        }

        val activityInfo = resolveinfo!!.activityInfo
        share.setClassName("com.sina.weibo", activityInfo.name)
        share.putExtra(Intent.EXTRA_TEXT, "Test Text String !!")      //要分享的文字
        context.startActivity(share)
    }

    companion object {
        fun newInstance() = ShareDialog()
    }
}
