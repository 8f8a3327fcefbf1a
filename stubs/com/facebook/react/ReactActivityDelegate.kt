// Stand-in for React Native's ReactActivityDelegate: hands the activity's lifecycle to the ReactHost
// of the application (MainApplication.reactHost).
package com.facebook.react

import android.os.Bundle

open class ReactActivityDelegate(private val activity: ReactActivity, val mainComponentName: String?) {
    private val reactHost: ReactHost get() = (activity.application as ReactApplication).reactHost

    open fun onCreate(savedInstanceState: Bundle?) {
        reactHost.start(activity)
    }

    open fun onResume() = reactHost.onHostResume(activity)

    open fun onPause() = reactHost.onHostPause(activity)

    open fun onDestroy() = reactHost.onHostDestroy(activity)
}
