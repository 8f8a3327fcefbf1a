// Stand-in for React Native's ReactHost. The JS engine can't run here, so it does natively what RN
// does: when the activity starts it creates the ReactApplicationContext, asks every package for its
// native modules and keeps them by getName(); it passes the activity's lifecycle on to the context,
// and callNativeMethod makes a call from JS (arguments as JSON values, a promise appended and returned).
package com.facebook.react

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.fromJson
import java.lang.reflect.InvocationTargetException

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
    var currentReactContext: ReactApplicationContext? = null
        private set

    fun start(activity: Activity) {
        val reactContext = currentReactContext ?: ReactApplicationContext(context).also { created ->
            currentReactContext = created
            created.currentActivity = activity
            packages.forEach { reactPackage ->
                reactPackage.createNativeModules(created).forEach { created.nativeModules[it.getName()] = it }
            }
        }
        reactContext.currentActivity = activity
    }

    fun onHostResume(activity: Activity) {
        currentReactContext?.onHostResume(activity)
    }

    fun onHostPause(activity: Activity) {
        if (currentReactContext?.currentActivity === activity) currentReactContext?.onHostPause()
    }

    fun onHostDestroy(activity: Activity) {
        if (currentReactContext?.currentActivity === activity) currentReactContext?.onHostDestroy()
    }

    /** Tears the React instance down: every native module is invalidated. */
    fun destroy() {
        currentReactContext?.destroyInstance()
        currentReactContext = null
    }

    /** Calls [moduleName].[methodName] as JS does; returns the promise the method got, if it takes one. */
    fun callNativeMethod(moduleName: String, methodName: String, vararg args: Any?): PromiseImpl? {
        val module = currentReactContext?.getNativeModule(moduleName) ?: error("no native module $moduleName")
        val method = module.javaClass.methods.firstOrNull {
            it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java)
        } ?: error("no method $moduleName.$methodName")
        val promise = PromiseImpl().takeIf { method.parameterTypes.lastOrNull() == Promise::class.java }
        val values = method.parameterTypes.mapIndexed { index, type ->
            if (type == Promise::class.java) promise else argument(args.getOrNull(index), type)
        }
        try {
            method.invoke(module, *values.toTypedArray())
        } catch (error: InvocationTargetException) {
            throw error.cause ?: error
        }
        return promise
    }

    private fun argument(value: Any?, type: Class<*>): Any? = when {
        value == null -> null
        value is Number && (type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType) -> value.toInt()
        value is Number && (type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType) -> value.toDouble()
        value is Number && (type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType) -> value.toFloat()
        type == String::class.java -> value.toString()
        else -> fromJson(value)
    }
}
