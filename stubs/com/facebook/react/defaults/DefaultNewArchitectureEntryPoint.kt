// Stand-in for React Native's DefaultNewArchitectureEntryPoint: load() turns the new architecture on
// (no native library is loaded: the JS engine doesn't run here).
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
    @JvmStatic
    var fabricEnabled = false
        private set

    @JvmStatic
    fun load() {
        fabricEnabled = true
    }
}
