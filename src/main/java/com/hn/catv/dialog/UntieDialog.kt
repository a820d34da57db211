/*
 * A confirmation dialog lets the user unbind through CAPresenter. The caller can set the message
 * text and a confirm callback through the untieDialog builder before the dialog is shown.
 * Confirming closes the dialog, runs the callback, then starts untieCa; success posts an
 * UntieSuccess event on EventBus.
 */
package com.hn.catv.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager

import com.hn.catv.R
import com.hn.catv.event.UntieSuccess
import com.hn.catv.mvp.contract.CAContract
import com.hn.catv.mvp.presenter.CAPresenter

import org.greenrobot.eventbus.EventBus

class UntieDialog : BaseFragmentDialog(), CAContract.View {
    private val mPresenter by lazy { CAPresenter() }

    /**
     * Read only in setView, so it has to be set before the dialog is shown; while null, the
     * layout's own text stays.
     */
    var tvContent: String? = null

    companion object {
        fun newInstance(): UntieDialog {
            return UntieDialog()
        }
    }

    private var quiteClicks: (() -> Unit)? = null
    fun quiteClick(key: String? = null, onClick: () -> Unit) {
        quiteClicks = onClick
    }

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isTouchOutside = false
        mPresenter?.attachView(this)

        val inflate = inflater.inflate(R.layout.dialog_untie, container, false)

        val tvQuiteContent = inflate.findViewById<TextView>(R.id.tv_quite_content)
        if (tvContent != null) {
            tvQuiteContent!!.text = tvContent
        }

        val tvQuite = inflate.findViewById<TextView>(R.id.tvQuite)
        tvQuite.setOnClickListener { this.dismiss() }

        val tvQuiteSubmit = inflate.findViewById<TextView>(R.id.tvQuiteSubmit)
        // The dialog is dismissed before the request starts, so untieSuccess and showError may
        // arrive after it is gone; they use dismissAllowingStateLoss, which does not throw once
        // state is saved.
        tvQuiteSubmit.setOnClickListener {
            dismiss()
            quiteClicks?.invoke()
            mPresenter?.untieCa()
        }

        return inflate
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {
        dismissAllowingStateLoss()
    }

    /**
     * Other screens learn of the unbinding through the UntieSuccess event, posted with an empty
     * string.
     */
    override fun untieSuccess() {
        dismissAllowingStateLoss()
        EventBus.getDefault().post(UntieSuccess(""))
    }
}

/**
 * Configuration in dsl, such as tvContent or quiteClick, is applied before show.
 */
fun FragmentManager.untieDialog(dsl: UntieDialog.() -> Unit) {
    val dialog = UntieDialog.newInstance()
    dialog.dsl()
    dialog.show(this, "untieDialog")
}
