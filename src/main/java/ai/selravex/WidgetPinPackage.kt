/*
 * React Native package that registers WidgetPinModule as its only native module and provides no
 * view managers. Each call to createNativeModules builds a new module instance.
 */
package ai.selravex

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class WidgetPinPackage : ReactPackage {
  override fun createViewManagers(
    reactContext: ReactApplicationContext
  ): List<ViewManager<View, ReactShadowNode<*>>> = mutableListOf()

  /**
   * Constructing the module here also sets it as WidgetPinModule's static activeModule.
   */
  override fun createNativeModules(
    reactContext: ReactApplicationContext
  ): List<NativeModule> = mutableListOf(WidgetPinModule(reactContext))
}
