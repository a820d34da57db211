/*
 * Shows a comment box with a send button, opens the soft keyboard once its view is built and hides
 * it again on dismissal. Callers register the send action through sureClick, optionally
 * relabelling the button, before the view is created, and read the typed text with getContent.
 */
package com.hn.catv.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.hn.catv.MyApplication
import com.hn.catv.R

class CommentSubmitDialog : BaseFragmentDialog(){
    /**
     * Copied to the button once in setView, so later changes do not relabel it.
     */
    var mSureText = "发送"
    private var sureClicks: (() -> Unit)? = null
    private var cancelClick: (() -> Unit)? = null
    var mContent:EditText? = null
    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_comment, container, false)
        val submitView = view.findViewById<TextView>(R.id.sure)
        val editText = view.findViewById<EditText>(R.id.editText)
        submitView.text = mSureText
        submitView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // invoke returns Unit, which is non-null, so the keyboard closes and the dialog
                // dismisses whenever a callback is registered; with none, tapping does nothing.
                sureClicks?.invoke()?.run {
                    closeKeyBord(editText,mContext)
                    dismiss()
                }
            }

        })
        // Kept so getContent and onDisListener can reach the edit box after setView.
        mContent = editText
        openKeyBord(editText!!, MyApplication.context)
        return view
    }

     fun sureClick(key:String? = null,onClick: () -> Unit){
        key?.let { mSureText = it }
        sureClicks = onClick
    }

     fun cancelClick(key:String? = null,onClick: () -> Unit){
        cancelClick = onClick
    }

    fun getContent():String{
       return  mContent?.text.toString()
    }

    override fun onDisListener() {
        // Needs setView to have run first, since mContent is asserted non-null.
        closeKeyBord(mContent!!,mContext)
    }

    override fun setStyle(style: Int, theme: Int) {
        // BottomSheetEdit stays the theme unless the caller names one (theme 0 keeps it).
        super.setStyle(STYLE_NORMAL,R.style.BottomSheetEdit)
        super.setStyle(style, theme)
    }

    /**
     * Requests the keyboard for the edit box, then also toggles it with SHOW_FORCED.
     */
    fun openKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * 强制隐藏输入法键盘
     */
    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides by the edit box's window token, then toggles input for that window with zero
        // flags.
        imm.hideSoftInputFromWindow(mEditText.windowToken,
            0);

        imm.toggleSoftInputFromWindow(mEditText.windowToken,
            0, 0);
    }

    companion object{
        fun newInstance() = CommentSubmitDialog()
    }
}
