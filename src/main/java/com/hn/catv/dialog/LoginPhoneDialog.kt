/*
 * Runs phone-number login in a dialog: the user requests an SMS code, then submits the number and
 * the code. The dialog is the view for two presenters, attached when the view is built.
 * SmsPresenter's showSuccess starts a 60-second countdown on the code button. LoginPresenter's
 * loginSuccess saves the login flag, auth and member data, closes the dialog and posts a
 * LoginEvent. The isLogin and isResult flags stop a second login request while one is pending and
 * stop a delayed spinner from appearing after the result has arrived.
 */
package com.hn.catv.dialog

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager

import com.hn.catv.Constants
import com.hn.catv.R
import com.hn.catv.event.LoginEvent
import com.hn.catv.mvp.contract.LoginContract
import com.hn.catv.mvp.contract.SmsContract
import com.hn.catv.mvp.model.bean.SMS
import com.hn.catv.mvp.model.bean.UserBean
import com.hn.catv.mvp.presenter.LoginPresenter
import com.hn.catv.mvp.presenter.SmsPresenter
import com.hn.catv.utils.DialogUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.Preference
import com.hn.catv.utils.UMUtils

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus

class LoginPhoneDialog : BaseFragmentDialog(), SmsContract.View, LoginContract.View {

    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Becomes true as soon as sendSms accepts a number, before the SMS presenter answers; login
     * refuses to continue until it is true.
     */
    private var mSendCode = false

    private var mSmsCode: EditText? = null

    private var mPhoneNum: EditText? = null

    private var mCode: TextView? = null

    private val preference by lazy {
        Preference.getInstance(mContext, "HNTV")
    }

    var tvName: String? = null

    /**
     * True while a login request is pending; login sends nothing while it is set, and loginSuccess
     * or showError clears it.
     */
    private var isLogin: Boolean = false

    /**
     * login sets this to false and dismissLoading sets it to true; showLoading reads it to skip a
     * spinner when the result has already arrived.
     */
    private var isResult: Boolean = false

    private val mSmsPresenter by lazy {
        SmsPresenter()
    }

    private val mLoginPresenter by lazy {
        LoginPresenter()
    }

    companion object {
        fun newInstance(): LoginPhoneDialog {
            return LoginPhoneDialog()
        }
    }

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mLoginPresenter?.attachView(this)
        mSmsPresenter?.attachView(this)

        initCountDown()
        val view = inflater.inflate(R.layout.dialog_login_phone, container, false)
        mPhoneNum = view.findViewById(R.id.phone_num)
        mSmsCode = view.findViewById(R.id.sms)
        val tvTitle = view.findViewById<TextView>(R.id.tv_login)
        tvName?.let { tvTitle.text = it }

        val phoneView = view.findViewById<EditText>(R.id.phone_num)
        mCode = view.findViewById<TextView>(R.id.code)
        mCode?.setOnClickListener {
            sendSms(phoneView.text.toString())
        }

        val close = view.findViewById<ImageView>(R.id.iv_dialog_close)
        close.setOnClickListener {
            // Cancelling first keeps the timer from writing to mCode after the dialog is gone.
            mCountDownTimer?.cancel()
            dismiss()
        }

        view.findViewById<TextView>(R.id.login).setOnClickListener {
            val manager: InputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard through the code field's window token before the request starts.
            manager.hideSoftInputFromWindow(mSmsCode?.windowToken, 0)
            login()
        }
        return view
    }

    private fun login() {
        if (!mSendCode) {
            MessageUtils.showToast("请先获取验证码")
            return
        }
        val phone = mPhoneNum?.text.toString()
        if (phone.isEmpty()) {
            MessageUtils.showToast("请先输入手机号")
            return
        }
        val sms = mSmsCode?.text.toString()
        if (sms.isEmpty()) {
            MessageUtils.showToast("请先输入验证码")
            return
        }

        // Example: on a double tap only the first tap sends a request; the second finds isLogin
        // true and only sets it again.
        if (!isLogin) {
            isResult = false
            val token = preference.getString("pushToken")
            mLoginPresenter?.login(mPhoneNum?.text.toString(), mSmsCode?.text.toString(), 1, token)
        }
        isLogin = true
    }

    private fun initCountDown() {
        // Counts down 60 seconds in one-second ticks; a tick with 59800 ms left shows "59 s". The
        // timer is created with the view but only showSuccess starts it.
        mCountDownTimer = object : CountDownTimer(DateUtils.SECOND_IN_MILLIS * 60, DateUtils.SECOND_IN_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {
                mCode?.text = "${millisUntilFinished / DateUtils.SECOND_IN_MILLIS} s"
            }

            override fun onFinish() {
                mCode?.text = "获取验证码"
                // Enables the button that sendSms disabled again, so a new code can be requested.
                mCode?.isEnabled = true
            }
        }
    }

    override fun showSuccess() {
        mCountDownTimer?.start()
    }

    override fun loginSuccess(userBean: UserBean) {
        UMUtils.umEventLoginSuc(mContext, "手机号登录",userBean.member.memberId.toString())
        isLogin = false

        // Writes to the same "HNTV" store that login reads pushToken from.
        preference?.put(Constants.KEY_LOGIN, true)
        preference.putObject(userBean.auth)
        preference?.putObject(userBean.member)

        // Allowing state loss lets the dialog close even when the result arrives after the host
        // has saved its state.
        dismissAllowingStateLoss()

        EventBus.getDefault().post(LoginEvent(true, userBean.member))
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // Clears the guard and the spinner so the user can retry; a failed code request (no login
        // pending) frees the code button again.
        if (!isLogin) mCode?.isEnabled = true
        isLogin = false
        dismissLoading()
    }

    private fun sendSms(phone: String?) {
        // Accepts 11 digits that start with one of the listed prefixes; for example 13812345678
        // passes, while 12012345678 fails because no prefix starts with 12.
        val isMatch = isMatch("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|(147))\\d{8}$", phone)
        if (!isMatch) {
            MessageUtils.showToast("请输入正确的手机号")
            return
        }
        if (phone.isNullOrEmpty() || phone.length != 11) {
            MessageUtils.showToast("请输入正确的手机号")
            return
        }

        mSendCode = true
        // The button stays disabled until the countdown finishes or showError enables it again.
        mCode?.isEnabled = false
        mSmsPresenter?.sendSms(phone, SMS.LOGIN.VALUE)

    }

    private fun isMatch(regex: String, input: CharSequence?): Boolean {
        return input != null && input.isNotEmpty() && Pattern.matches(regex, input)
    }

    override fun showLoading() {
        // The 150 ms delay means a fast reply, which runs dismissLoading and sets isResult,
        // suppresses the spinner completely.
        mPhoneNum?.postDelayed({
            if (!isResult) {
                DialogUtils.showLoading(mContext, null)
            }
        }, 150)
    }

    override fun dismissLoading() {
        isResult = true
        DialogUtils.dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimer?.cancel()
        // Setting the field to null after cancelling makes any later mCountDownTimer?.cancel() or
        // start() do nothing.
        mCountDownTimer = null
    }

    override fun error(code: Int) {
        // Forwards to the implementation inherited from SmsContract.View.
        super<SmsContract.View>.error(code)
    }
}

/**
 * The caller's block runs before show, so a tvName set there is in place when setView reads it.
 */
fun phoneDialog(fragmentManager: FragmentManager, dsl: LoginPhoneDialog.() -> Unit) {
    LoginPhoneDialog.newInstance().apply {
        dsl()
        show(fragmentManager, "phoneDialog")
    }
}
