/*
 * Shows a login chooser dialog with a title from tvName, a close button, three links that open web
 * pages, a phone-login entry and a WeChat entry. Building the view registers an IWXAPI, which the
 * WeChat entry then uses to send an OAuth request. The phone entry opens one of two phone dialogs,
 * chosen by isFull. The top-level loginDialog function creates the dialog, applies the caller's
 * settings and shows it.
 */
package com.hn.catv.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.hn.catv.R
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.IntentUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class LoginDialog : BaseFragmentDialog() {

    /**
     * Optional title; when it is null, tv_login keeps the text from the layout.
     */
    var tvName: String? = null

    /**
     * Chooses which dialog loginClick opens: the full phone dialog when true, the regular one
     * otherwise.
     */
    var isFull: Boolean = false

    /**
     * IWXAPI 是第三方app和微信通信的openApi接口
     */
    private var api: IWXAPI? = null

    companion object {
        fun newInstance(): LoginDialog {
            return LoginDialog()
        }
    }

    /**
     * api stays null until this runs, and api?.sendReq in loginWx does nothing while it is null.
     */
    private fun regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true)

        // 将应用注册到微信
        api?.registerApp("appid")
    }

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTouchOutside(false)

        val view = inflater.inflate(R.layout.dialog_login, container, false)

        // Registration runs before any listener is attached, so api exists before the WeChat entry
        // can be tapped.
        regToWx()

        val tvTitle = view.findViewById<TextView>(R.id.tv_login)
        tvName?.let { tvTitle.text = it }

        view.findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.login_phone).setOnClickListener {
            loginClick()
        }

        view.findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            IntentUtils.goWebActivity(mContext, "https://h5.example/public/?key=app_init_privacy", "隐私政策","")
        }
        view.findViewById<TextView>(R.id.tv_service).setOnClickListener {
            IntentUtils.goWebActivity(mContext, "https://h5.example/public/?key=app_init_service", "服务条款","")
        }
        view.findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            IntentUtils.goWebActivity(mContext, "https://h5.example/public/?key=app_init_protocol", "用户协议","")
        }
        view.findViewById<TextView>(R.id.login_chat).setOnClickListener {
            loginWx()
        }

        return view
    }

    /**
     * Builds a user-info-scope request with a fixed state string; the method sends it and neither
     * waits for nor reads any reply.
     */
    private fun loginWx() {
        // send oauth request
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        api?.sendReq(req)
    }

    /**
     * The cast of mContext to AppCompatActivity requires the dialog to be hosted in such an
     * activity to reach its fragment manager.
     */
    private fun loginClick() {
        if (isFull) {
            DialogUtils.phoneFullDialog((mContext as AppCompatActivity).supportFragmentManager)
        }else {
            DialogUtils.phoneDialog((mContext as AppCompatActivity).supportFragmentManager)
        }
    }

}

/**
 * The dsl block runs on the new instance before show, so tvName and isFull are set before setView
 * reads them.
 */
fun loginDialog(fragmentManager: FragmentManager, dsl: LoginDialog.() -> Unit) {
    LoginDialog.newInstance().apply {
        dsl()
        show(fragmentManager, "loginDialog")
    }
}
