// Stand-in replacement for AndroidUtilCode (com.blankj.utilcode), written for this project: only the members the
// app calls, each doing its work on the Android API.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dp2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
