// Stand-in for React Native's DefaultReactActivityDelegate (the new-architecture flag changes nothing here).
package com.facebook.react.defaults

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

@Suppress("UNUSED_PARAMETER")
class DefaultReactActivityDelegate(activity: ReactActivity, mainComponentName: String, fabricEnabled: Boolean) :
    ReactActivityDelegate(activity, mainComponentName)
