/*
 * Writes error lines to Logcat under one fixed tag.
 */
package com.obranix.advert.util;

import android.util.Log;

/**
 * 日志
 */
public class MLog {
    private static final String TAG = "advert";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
