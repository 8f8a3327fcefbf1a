/*
 * Keeps the given context's application context in a static field that subclasses can read and
 * only setContext can write; passing null clears it.
 */
package com.star.sdk.linkpay.net

import android.content.Context
import androidx.lifecycle.ViewModel

/**
 * 支付 SDK 的 ViewModel 基类,持有应用 Context。
 */
open class BaseViewModel : ViewModel() {
    companion object {
        var context: Context? = null
            private set

        @JvmStatic
        fun setContext(context: Context?) {
            this.context = context?.applicationContext
        }
    }
}
