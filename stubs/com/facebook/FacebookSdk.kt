// Stand-in for the Facebook SDK's FacebookSdk: keeps the auto-init flag and whether it was initialised.
package com.facebook

object FacebookSdk {
    private var autoInitEnabled = false
    private var fullyInitialized = false

    @JvmStatic
    fun setAutoInitEnabled(flag: Boolean) {
        autoInitEnabled = flag
    }

    @JvmStatic
    fun fullyInitialize() {
        fullyInitialized = true
    }
}
