/*
 * Holds the host app's name, package name and version plus the SDK version; init fills the first
 * three from the given context, which defaults to ChatApplication.INSTANT, while sdk_version keeps
 * its constant value.
 */
package com.elvator.chat.sdk.bean

import android.content.Context
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.utils.SystemUtils

data class ApplicationInfoBean(
    var name: String? = null,
    var package_name: String? = null,
    val sdk_version: String? = Constants.SDK_Version,
    var version: String? = null
) {
    fun init(context: Context? = ChatApplication.INSTANT) {
        name = SystemUtils.getAppName(context)
        package_name = context?.packageName
        version = SystemUtils.getVersion(context)
    }
}
