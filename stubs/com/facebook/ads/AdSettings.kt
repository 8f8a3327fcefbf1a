// Stand-in for the Facebook Audience Network settings (com.facebook.ads.AdSettings): keeps the data-processing options it is given.
package com.facebook.ads

object AdSettings {
    var dataProcessingOptions: Array<String> = emptyArray()
        private set

    @JvmStatic
    fun setDataProcessingOptions(options: Array<String>) {
        dataProcessingOptions = options
    }
}
