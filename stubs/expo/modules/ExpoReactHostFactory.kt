// Stand-in for Expo's ExpoReactHostFactory: builds the (stand-in) ReactHost over the given packages.
package expo.modules

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object ExpoReactHostFactory {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>, useDevSupport: Boolean): ReactHost =
        ReactHost(context, packageList)
}
