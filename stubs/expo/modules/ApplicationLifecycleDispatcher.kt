// Stand-in for Expo's ApplicationLifecycleDispatcher: hands application events to the Expo modules'
// lifecycle listeners; no Expo module is linked here, so there are none to call.
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
    @JvmStatic
    fun onApplicationCreate(application: Application) = Unit

    @JvmStatic
    fun onConfigurationChanged(application: Application, newConfig: Configuration) = Unit
}
