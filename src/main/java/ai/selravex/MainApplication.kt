/*
 * Prepares the process for React Native: native library loading, the New Architecture entry point,
 * Expo lifecycle dispatch, and a lazily built ReactHost with autolinked plus hand-added packages.
 * onCreate first initialises SoLoader. It then may prepend an APK-backed library source when the
 * installed ABI differs from the device's preferred ABI, and after that loads the entry point. The
 * base context is replaced with the one DisplayUtils returns before anything else in the
 * application runs.
 */
package ai.selravex

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.DirectApkSoSource
import com.facebook.soloader.SoLoader
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory
import java.io.File
import java.io.IOException

class MainApplication : Application(), ReactApplication {

    /**
     * Built on first access rather than in onCreate; dev support is off regardless of build type.
     */
    override val reactHost: ReactHost by lazy {
        ExpoReactHostFactory.getDefaultReactHost(
            context = applicationContext,
            packageList =
                PackageList(this).packages.apply {
                    add(AdvertisingIdPackage())
                    add(NoScreenshotsPackage())
                    add(StarLinkPayPackage())
                    add(ScreenBrightnessPackage())
                    add(VideoCachePackage())
                    add(MoreShortPushNotificationPackage())
                    add(SystemUiPackage())
                    add(PipPackage()) // 注册PiP原生模块
                    add(CustomerServicePackage())
                    add(WidgetPinPackage())
                    // Packages that cannot be autolinked yet can be added manually here.
                },
            useDevSupport = false,
        )
    }

    override fun onCreate() {
        super.onCreate()
        SoLoader.init(this, OpenSourceMergedSoMapping)
        // Runs after SoLoader.init, so the prepended source is placed in front of the sources that
        // init set up.
        installInstalledAbiSoSource()
        // Load the native entry point for the New Architecture.
        DefaultNewArchitectureEntryPoint.load()
        ApplicationLifecycleDispatcher.onApplicationCreate(this)
    }

    private fun installInstalledAbiSoSource() {
        // Takes the last path segment of nativeLibraryDir and maps the short names to ABI names,
        // for example .../lib/arm to armeabi-v7a and .../lib/arm64 to arm64-v8a. Other names pass
        // through unchanged, and a null or empty result ends the method.
        val activeAbi =
            applicationInfo.nativeLibraryDir
                ?.let(::File)
                ?.name
                ?.let {
                    when (it) {
                        "arm" -> "armeabi-v7a"
                        "arm64" -> "arm64-v8a"
                        else -> it
                    }
                }
                ?.takeIf { it.isNotEmpty() }
                ?: return

        // For example, on a device whose first supported ABI is arm64-v8a, an app installed as
        // armeabi-v7a continues past this check. A matching ABI needs no extra source.
        if (Build.SUPPORTED_ABIS.firstOrNull() == activeAbi) {
            return
        }

        // Ordered set with the base APK first, then splits, and duplicate paths dropped. Each
        // entry points inside an APK at lib/<abi>.
        val soPaths = linkedSetOf<String>()
        applicationInfo.sourceDir?.let { apkPath -> soPaths.add("$apkPath!/lib/$activeAbi") }
        applicationInfo.splitSourceDirs?.forEach { apkPath -> soPaths.add("$apkPath!/lib/$activeAbi") }
        if (soPaths.isEmpty()) {
            return
        }

        try {
            SoLoader.prependSoSource(DirectApkSoSource(soPaths))
            Log.i(
                TAG_SO_LOADER_FIX,
                "installed abi=$activeAbi, preferred=${Build.SUPPORTED_ABIS.firstOrNull()}, prepended ${soPaths.size} apk so paths",
            )
        } catch (error: IOException) {
            // A failure is only logged; library loading then relies on the sources SoLoader
            // already had.
            Log.w(TAG_SO_LOADER_FIX, "failed to prepend DirectApkSoSource", error)
        }
    }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }

  override fun attachBaseContext(base: Context) {
      val context = DisplayUtils.getConfigurationContext(base)
      super.attachBaseContext(context)
  }

  companion object {
    private const val TAG_SO_LOADER_FIX = "SoLoaderAbiFix"
  }

}
