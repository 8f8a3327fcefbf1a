/*
 * Sets the view back to alpha 1 whenever its animator stops. On end it also detaches itself, and
 * Android reports end after a cancel too, so the listener is removed either way.
 */
package com.elvator.chat.sdk.control

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/** Ends ChatControl.viewAlpha's blinking with the view fully shown again. */
class ViewAlphaListener(private val view: View, private val animator: ObjectAnimator) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        view.alpha = 1f
        animator.removeListener(this)
    }

    override fun onAnimationCancel(animation: Animator) {
        view.alpha = 1f
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
