package com.elvator.chat.sdk.common.view.rich

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/** Rich message content: a vertical column of the views added to it. */
class StarRichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun addChildViews(view: View) {
        addView(view)
    }
}
