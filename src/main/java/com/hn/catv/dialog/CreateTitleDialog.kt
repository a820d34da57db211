/*
 * Shows a dialog that asks for a title. A label and the input hint both take tvName, and the
 * confirm button takes mSureText when that is non-empty. Clicking confirm runs the registered
 * callback, then dismisses. Callers set these values inside createTitleDialog's block, and the
 * callback reads the typed text through enteredTitle.
 */
package com.hn.catv.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.hn.catv.R

class CreateTitleDialog:BaseFragmentDialog(){
    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var view=inflater.inflate(R.layout.dialog_create_title,container,false)
        view.findViewById<TextView>(2131297203).apply {
           tvName?.let {
               text=it
           }
        }
        // The field is kept so that enteredTitle can read the typed text after setView has
        // returned.
        edContent = view.findViewById<EditText>(R.id.ed_title)?.apply {
            hint = tvName
        }

         view.findViewById<TextView>(R.id.create).apply {
            if (!mSureText.isNullOrEmpty())
                text=mSureText
            // The callback runs before dismissal, so it can still read enteredTitle from the live
            // field.
            setOnClickListener {
                createClicks?.invoke()
                dismissAllowingStateLoss()
            }
        }

        return view
    }
    var tvName:String?=null
    var mSureText:String?=null
    var edContent: EditText?=null
    private var createClicks:(()->Unit)?=null
    /**
     * A non-null key overwrites mSureText, while a null key keeps any button text set earlier.
     */
    fun createClicks(key:String?=null,onClick:()->Unit){
        key?.let { mSureText=it }
        this.createClicks=onClick
    }
    // Yields "null" when the input field is not present
    val enteredTitle:String get() = edContent?.text.toString()

    companion object {
        fun  newInstance(): CreateTitleDialog {
            return CreateTitleDialog()
        }
    }
}

/**
 * The dsl block runs before show(), which matters because setView reads tvName and mSureText once,
 * when the view is built.
 */
fun createTitleDialog(fragmentManager: FragmentManager, dsl:CreateTitleDialog.()->Unit){
    CreateTitleDialog.newInstance()
        .apply(dsl)
        .show(fragmentManager,"createTitleDialog")
}
