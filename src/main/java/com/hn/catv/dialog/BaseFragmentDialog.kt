/*
 * Base class for the app's dialogs. The content view comes from setView, and the window has no
 * title bar. In onStart the window gets its size, position and touch-outside behaviour from fields
 * set before showing. mContext is captured in onAttach, and onDisListener is called from
 * onDismiss.
 */
package com.hn.catv.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment

/**
 * A dialog of the app: setView() makes its content; mWidth, mHeight and mGravity (set before
 * show) place its window; onDisListener runs when it is dismissed.
 */
abstract class BaseFragmentDialog : DialogFragment() {

    /**
     * Set in onAttach; reading it before the dialog is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    /**
     * The property setters are renamed on the JVM so that the explicit setMWidth, setMHeight,
     * setMGravity and setTouchOutside below can keep those names; setTouchOutside is what
     * isTouchOutside's own setter would otherwise be called.
     */
    @set:JvmName("assignWidth")
    var mWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT

    @set:JvmName("assignHeight")
    var mHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    @set:JvmName("assignGravity")
    var mGravity: Int = Gravity.CENTER

    @set:JvmName("assignTouchOutside")
    var isTouchOutside = true

    fun setMWidth(width: Int) {
        mWidth = width
    }

    fun setMHeight(height: Int) {
        mHeight = height
    }

    fun setMGravity(gravity: Int) {
        mGravity = gravity
    }

    fun setTouchOutside(cancel: Boolean) {
        isTouchOutside = cancel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before content is added, so this is done here and not
        // in onStart.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return setView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, when the window exists; values changed while the dialog is showing
        // take effect only the next time it starts.
        dialog?.setCanceledOnTouchOutside(isTouchOutside)
        dialog?.window?.apply {
            // With the defaults, the window is full-width, as tall as its content, and centred.
            setLayout(mWidth, mHeight)
            setGravity(mGravity)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, after DialogFragment's own dismiss handling.
        onDisListener()
    }

    abstract fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    open fun onDisListener() {
    }
}
