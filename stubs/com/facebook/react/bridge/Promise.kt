// Stand-in for React Native's Promise and PromiseImpl: the promise a call from JS gets; PromiseImpl
// keeps the first result or rejection where the driver can read it.
package com.facebook.react.bridge

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Only these four of React Native's Promise methods exist here: no reject taking a Throwable alone
 * or a WritableMap of user info.
 */
interface Promise {
    fun resolve(value: Any?)

    fun reject(code: String, message: String?)

    fun reject(code: String, throwable: Throwable?)

    fun reject(code: String, message: String?, throwable: Throwable?)
}

class PromiseImpl : Promise {
    private val done = CountDownLatch(1)
    var value: Any? = null
        private set
    var rejectCode: String? = null
        private set
    var rejectMessage: String? = null
        private set
    val isSettled: Boolean get() = done.count == 0L

    override fun resolve(value: Any?) = settle { this.value = value }

    override fun reject(code: String, message: String?) = reject(code, message, null)

    override fun reject(code: String, throwable: Throwable?) = reject(code, throwable?.message, throwable)

    override fun reject(code: String, message: String?, throwable: Throwable?) = settle {
        rejectCode = code
        rejectMessage = message
    }

    fun await(millis: Long): Boolean = done.await(millis, TimeUnit.MILLISECONDS)

    @Synchronized
    private fun settle(set: () -> Unit) {
        if (isSettled) return
        set()
        done.countDown()
    }

    override fun toString(): String =
        if (rejectCode != null) "rejected $rejectCode: $rejectMessage" else "resolved ${toJson(value)}"
}
