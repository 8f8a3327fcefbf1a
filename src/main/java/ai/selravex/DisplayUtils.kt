package ai.selravex

import android.content.Context
import android.content.res.Configuration

object DisplayUtils {
    /**
     * A configuration context of [base] whose font scale is 1, so the system font size doesn't
     * scale the layout. Only [base] is used: the Application is not attached yet.
     */
    fun getConfigurationContext(base: Context): Context {
        val configuration = Configuration(base.resources.configuration)
        configuration.fontScale = 1f
        return base.createConfigurationContext(configuration)
    }
}
