// Stand-in for Google Play services' AdvertisingIdClient: an advertising id generated once per install
// and kept in the app's preferences, ad tracking not limited.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info {
        val preferences = context.getSharedPreferences("gms_advertising_id", Context.MODE_PRIVATE)
        val id = preferences.getString("id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("id", it).apply() }
        return Info(id, false)
    }
}
