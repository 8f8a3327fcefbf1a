// Stand-in for React Native's NativeModule, ReactContextBaseJavaModule, ReactMethod and
// LifecycleEventListener.
package com.facebook.react.bridge

/**
 * No initialize() here, unlike React Native's NativeModule.
 */
interface NativeModule {
    fun getName(): String

    fun invalidate()
}

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule {
    override fun invalidate() = Unit
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod(val isBlockingSynchronousMethod: Boolean = false)

interface LifecycleEventListener {
    fun onHostResume()

    fun onHostPause()

    fun onHostDestroy()
}
