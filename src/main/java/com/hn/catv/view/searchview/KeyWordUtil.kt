package com.hn.catv.view.searchview

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.hn.catv.MyApplication

object KeyWordUtil {

    /**
     * [text] with every occurrence of [keyword] in the colour resource [color];
     * an empty keyword leaves it plain.
     */
    fun matcherSearchTitle(@ColorRes color: Int, text: String, keyword: String): SpannableString {
        val spannable = SpannableString(text)
        if (keyword.isEmpty()) return spannable
        val colorValue = ContextCompat.getColor(MyApplication.context, color)
        var start = text.indexOf(keyword)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(colorValue), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(keyword, start + keyword.length)
        }
        return spannable
    }
}
