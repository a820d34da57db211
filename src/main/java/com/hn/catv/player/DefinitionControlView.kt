/*
 * Player overlay listing a video's definitions. setData fills a vertical list with one text per
 * map entry and labels the first one; the label toggles the list. Choosing an entry updates the
 * label and calls the listener with that entry's URL. The view shows only while the controller is
 * visible and data is set, and hiding the controller also closes the list.
 */
package com.hn.catv.player

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.qykj.videoplayer.controller.IControlComponent
import com.qykj.videoplayer.util.PlayerUtils

/**
 * A control component for a video's definitions (name -> URL, in order): its label shows the one
 * playing (the first after setData); a tap on it lists them all, and choosing another hands that
 * one's URL to the listener.
 */
class DefinitionControlView(context: Context) : FrameLayout(context), IControlComponent {

    /**
     * Called with the chosen entry's URL; choosing the entry already shown does not call it.
     */
    interface OnRateSwitchListener {
        fun onRateChange(url: String?)
    }

    /**
     * Holds one TextView per definition, stacked above the label.
     */
    private val mList = LinearLayout(context)
    private val mLabel = textView()
    /**
     * Empty until setData; onVisibilityChanged keeps the whole view hidden while it is empty.
     */
    private var mData: Map<String, String> = emptyMap()
    private var mListener: OnRateSwitchListener? = null

    init {
        visibility = View.GONE
        mList.orientation = LinearLayout.VERTICAL
        mList.visibility = View.GONE
        mLabel.setOnClickListener {
            mList.visibility = if (mList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        // A semi-transparent black background behind both the list and the label.
        box.setBackgroundColor(0x99000000.toInt())
        box.addView(mList)
        // The list is added before the label, so the choices open upward from it.
        box.addView(mLabel)
        // above the control bar, at its end
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END)
        // The 40dp margin lifts the box clear of the controller's bottom bar.
        params.bottomMargin = PlayerUtils.dp2px(context, 40f)
        addView(box, params)
    }

    fun setData(data: Map<String, String>) {
        mData = data
        mList.removeAllViews()
        for ((name, url) in data) {
            val item = textView()
            item.text = name
            item.setOnClickListener { choose(name, url) }
            mList.addView(item)
        }
        // The label takes the map's first key in iteration order. Example: a LinkedHashMap of "HD"
        // -> a, "SD" -> b shows HD. An empty map leaves the label blank.
        mLabel.text = data.keys.firstOrNull()
    }

    fun setOnRateSwitchListener(listener: OnRateSwitchListener) {
        mListener = listener
    }

    private fun choose(name: String, url: String) {
        mList.visibility = View.GONE
        // Compared by displayed name; choosing the current entry only closes the list.
        if (name == mLabel.text.toString()) return
        mLabel.text = name
        mListener?.onRateChange(url)
    }

    private fun textView(): TextView {
        val textView = TextView(context)
        val padding = PlayerUtils.dp2px(context, 8f)
        textView.setPadding(padding, padding, padding, padding)
        textView.setTextColor(Color.WHITE)
        return textView
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Shown only when the controller is shown and there is something to choose from.
        visibility = if (isVisible && mData.isNotEmpty()) View.VISIBLE else View.GONE
        if (!isVisible) mList.visibility = View.GONE
    }
}
