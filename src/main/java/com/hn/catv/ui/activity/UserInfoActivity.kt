/*
 * Lets the user edit their nickname and avatar and shows their phone number. The screen first
 * fills in from stored preferences, then asks UserPresenter for fresh member data, which comes
 * back through setInfo. A picked and circle-cropped image is only held in file and shown as a
 * preview; it is sent with the nickname when save is pressed. Save stays disabled until the
 * presenter answers: an error turns it back on, and success broadcasts an event and closes the
 * screen.
 */
package com.hn.catv.ui.activity

import android.Manifest
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.hn.catv.R
import com.hn.catv.WeChatPresenter
import com.hn.catv.base.BaseActivity
import com.hn.catv.dialog.QuiteDialog
import com.hn.catv.event.Default
import com.hn.catv.mvp.contract.UserContract
import com.hn.catv.mvp.model.bean.MemberInfo
import com.hn.catv.mvp.presenter.UserPresenter
import com.hn.catv.utils.ILoadUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.StatusUtils
import com.hn.catv.utils.isDoubleClick
import com.hn.catv.view.CustomProgressDialog
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import java.io.File
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the presenter's view: the presenter reports back through setInfo, showSuccess,
 * showError, showLoading and dismissLoading.
 */
class UserInfoActivity : BaseActivity(), UserContract.View {
    private val mPresenter: UserPresenter by lazy {
        UserPresenter()
    }
    /**
     * Holds the cropped avatar chosen in this session and stays null until a pick completes;
     * onBackPressed treats a non-null value as an unsaved change.
     */
    private var file:File?=null
    /**
     * Holds the nickname from preferences as loaded in initData, and onBackPressed compares the
     * edited text against it.
     */
    private var name= ""
    /**
     * Is set by dismissLoading, so a delayed showLoading knows the request has already finished.
     */
    private var isDismiss = false
    override fun initData() {
        val headerTitle = findViewById<TextView>(R.id.tv_header_title)
        headerTitle.text="个人资料"
        StatusUtils.setLightStatusBar(this,true,false)
        name=getPreference()?.getString("nickName")?:""
        findViewById<EditText>(R.id.et_name).setText(name)
        getPreference()?.getString("avatarUrl")?.let {
            ILoadUtils.loadRoundAvatar(this, it,findViewById(R.id.user_avatar))
        }
            val phone=getPreference()?.getString("phone")
            findViewById<TextView>(R.id.phone).text=phone
    }

    override fun initView() {
        // Attaches the view before any listener can reach the presenter.
        mPresenter.attachView(this)
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<FrameLayout>(R.id.iv_header)?.setOnClickListener {
            storageTask()
        }
        findViewById<TextView>(R.id.save)?.let {
            it.setOnClickListener {
                // The isDoubleClick check stops a quick second tap from sending a second edit.
                if(!isDoubleClick()) {
                    closeKeyBord(findViewById(R.id.et_name), this)
                    val nickName = findViewById<EditText>(R.id.et_name).text.toString()
                    if (nickName.isNullOrEmpty()) {
                        MessageUtils.showToast("昵称不能为空")
                    } else {
                        // Stays disabled until showError turns it back on, or showSuccess closes
                        // the screen.
                        findViewById<TextView>(R.id.save).isEnabled = false
                        mPresenter?.editInfo(nickName, file)
                    }
                }
            }
        }
        findViewById<EditText>(R.id.et_name)?.let {
            it.addTextChangedListener(object :TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                   // Cuts the text to its first 15 characters. For example, pasting 20 characters
                   // keeps characters 0–14. The setText call runs this watcher again, but the
                   // length is then 15, so it does not loop.
                   if(s!=null&&s.length>15){
                       MessageUtils.showToast("超过最大字数")
                       findViewById<EditText>(R.id.et_name).setText(s.subSequence(0,15).toString())
                       // Moves the cursor to the end, because setText would otherwise reset its
                       // position.
                       findViewById<EditText>(R.id.et_name).setSelection(findViewById<EditText>(R.id.et_name).length())
                   }
                    LoggerUtils.e("==>","3")
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    LoggerUtils.e("==>","1")
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    LoggerUtils.e("==>","2")
                }
            })
        }
    }

    override fun start() {
        // The reply arrives in setInfo and overwrites the values that initData read from
        // preferences.
        mPresenter?.getInfo()
    }

    override fun layoutId(): Int =R.layout.activity_user_info

    override fun showSuccess() {
        // Posts a Default event so that other subscribers can refresh the profile; finish waits
        // 300 ms after that.
        EventBus.getDefault().post(Default())
        findViewById<TextView>(R.id.save)?.postDelayed(object :Runnable{
            override fun run() {
                finish()
            }
        },300)
    }
    override fun setInfo(member: MemberInfo) {
        // Saves the fresh member data to preferences, which initData reads on the next visit.
        getPreference()?.putObject(member)
        member.avatarUrl?.let {
            ILoadUtils.loadRoundAvatar(this, it,findViewById(R.id.user_avatar))
        }
        findViewById<TextView>(R.id.phone).text=member.phone
        findViewById<EditText>(R.id.et_name).setText(member.nickName)
    }
    /**
     * EasyPermissions calls this method again once both permissions are granted, so the code 123
     * must match the request below.
     */
    @AfterPermissionGranted(123)
    fun storageTask() {
        val perms = arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            loadHead()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this, "需要拍照和文件读取权限",
                123, *perms
            )
        }
    }
    /**
     * Opens a picker for still images only, with GIFs filtered out, and a 1:1 circular crop that
     * is not saved to DCIM.
     */
    private fun loadHead() {
        ImagePicker.withMulti(WeChatPresenter())//指定presenter
            .mimeTypes(MimeType.ofImage())//显示类型
            .showCamera(true)
            .filterMimeTypes(MimeType.GIF)
            .cropSaveInDCIM(false)
            .setCropRatio(1, 1)
            .cropRectMinMargin(50)
            .cropAsCircle()
            .cropStyle(1)
            .cropGapBackgroundColor(Color.TRANSPARENT)
            .crop(this, object : OnImagePickCompleteListener {
                override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                    // Uses only the first item: one crop yields one image.
                    initAvatar(items[0].path)
                }
            })
    }
    /**
     * Shows a preview of the local file only; the upload happens later, through editInfo on save.
     */
    private  fun initAvatar(path: String) {
        this.file = File(path.toString())
        ILoadUtils.loadRoundAvatar(this, Uri.fromFile(this.file).toString(),findViewById(R.id.user_avatar))
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // The edit failed: the message is shown and save, disabled for the request, works again.
        dismissLoading()
        MessageUtils.showToast(errorMsg)
        findViewById<TextView>(R.id.save).isEnabled = true
    }
    override fun showLoading() {
        findViewById<TextView>(R.id.save).postDelayed(object :Runnable{
            override fun run() {
                // The dialog shows only if the request is still running 500 ms later, so quick
                // replies cause no flicker.
                if(!isDismiss) {
                    CustomProgressDialog.show(this@UserInfoActivity, "")
                }
            }
        },500)
    }
    override fun dismissLoading() {
        isDismiss = true
        CustomProgressDialog.stop()
    }

    override fun onBackPressed() {
        val nickName=findViewById<EditText>(R.id.et_name).text.toString().trim()
        // Uses `and`, which evaluates both sides. The screen closes straight away only when the
        // trimmed nickname equals the loaded one and no avatar was picked; otherwise a
        // confirmation dialog asks first.
        if((nickName==name) and (file==null)){
            finish()
        }else {
            val dialog: QuiteDialog = QuiteDialog.newInstance()
            dialog.tvContent = "放弃本次修改?"
            dialog.mWidth = WindowManager.LayoutParams.WRAP_CONTENT
            dialog.mHeight = WindowManager.LayoutParams.WRAP_CONTENT
            dialog.mGravity = Gravity.CENTER
            dialog.quiteClick(){
                finish()
            }
            dialog.show(supportFragmentManager, "quiteDialog")
        }
    }
}
