/*
 * Supplies React Native with the brightness module and no view managers; the framework invokes
 * both factories with its ReactApplicationContext.
 */
package ai.selravex

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * Registers ScreenBrightnessModule only; this package supplies no views.
 */
class ScreenBrightnessPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return mutableListOf()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // Built per call, keeping that context to find the activity whose window it adjusts.
        return mutableListOf(ScreenBrightnessModule(reactContext))
    }
}
