// Stand-in for React Native's generated PackageList: the autolinked packages (none are linked here).
package com.facebook.react

import android.app.Application

@Suppress("UNUSED_PARAMETER")
class PackageList(application: Application) {
    val packages: ArrayList<ReactPackage> = ArrayList()
}
