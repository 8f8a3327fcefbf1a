// Stand-in for react-native-bootsplash's RNBootSplash: the activity starts with the boot theme.
package com.zoontek.rnbootsplash

import android.app.Activity
import androidx.annotation.StyleRes

object RNBootSplash {
    @JvmStatic
    fun init(activity: Activity, @StyleRes themeResId: Int) {
        activity.setTheme(themeResId)
    }
}
