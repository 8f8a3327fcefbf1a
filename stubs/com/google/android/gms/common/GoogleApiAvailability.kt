// Stand-in for Google Play services availability (com.google.android.gms.common): services are present.
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance() = instance
    }
}

class ConnectionResult {
    companion object {
        const val SUCCESS = 0
    }
}
