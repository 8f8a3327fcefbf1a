package com.elvator.chat.sdk.common.view.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/** Star rating of the service comment rows; `rating` and `setIsIndicator` come from RatingBar. */
class AndRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RatingBar(context, attrs) {

    fun interface OnRatingChangeListener {
        fun onRatingChanged(bar: AndRatingBar, rating: Float, fromUser: Boolean)
    }

    /** A null listener stops the reports. */
    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        onRatingBarChangeListener = listener?.let { l ->
            OnRatingBarChangeListener { _, rating, fromUser -> l.onRatingChanged(this, rating, fromUser) }
        }
    }
}
