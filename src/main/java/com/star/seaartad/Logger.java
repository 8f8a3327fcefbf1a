package com.star.seaartad;

import android.util.Log;

/**
 * Log output of the ad module.
 */
public class Logger {
    private static final String TAG = "SeaArtAd";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
