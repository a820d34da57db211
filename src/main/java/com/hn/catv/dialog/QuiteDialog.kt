/*
 * Shows a message dialog with two buttons: one only closes it, the other runs a callback that the
 * caller registers through quiteClick, usually inside the quiteDialog builder block before show.
 */
package com.hn.catv.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager

import com.hn.catv.R

class QuiteDialog : BaseFragmentDialog() {
    companion object {
        fun newInstance(): QuiteDialog {
            return QuiteDialog()
        }
    }
    /**
     * Read once in setView; a null value keeps the layout's text, and later changes are not shown.
     */
    var tvContent: String?=null

    private var quiteClicks: (() -> Unit)? = null


    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTouchOutside(false)
        val view = inflater.inflate(R.layout.dialog_untie, container, false)
        view.findViewById<TextView>(R.id.tv_quite_content).apply {
            tvContent?.let {
                text = it
            }
        }
        view.findViewById<TextView>(R.id.quite_bnt).setOnClickListener {
            dismiss()
        }
        // The callback runs without closing the dialog, and nothing happens if no callback was
        // registered.
        view.findViewById<TextView>(R.id.untie_tv).setOnClickListener {
            quiteClicks?.invoke()
        }
        return view
    }

    /**
     * Each call replaces any callback stored before.
     */
    fun quiteClick(key: String? = null,onClick: () -> Unit) {
        quiteClicks = onClick
    }



}

fun quiteDialog(fragmentManager: FragmentManager, dsl: QuiteDialog.() -> Unit) {
    val quiteMsgDialog = QuiteDialog.newInstance()
    quiteMsgDialog.apply(dsl)
    quiteMsgDialog.show(fragmentManager, "quiteDialog")
}
