/*
 * Puts an icon before a TextView's text.
 */
package com.elvator.chat.sdk.common.tools

import android.widget.TextView
import androidx.annotation.DrawableRes

object TextRenderUtils {
    /** Shows [text] with the icon [icon] before it. */
    fun addIconToTextStart(textView: TextView, text: String?, @DrawableRes icon: Int) {
        textView.text = text
        // The drawable is set as "start", so in right-to-left layouts the icon sits on the right.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        // This leaves a 4dp gap between icon and text.
        textView.compoundDrawablePadding = ScreenUtils.dp2px(textView.context, 4f)
    }
}
