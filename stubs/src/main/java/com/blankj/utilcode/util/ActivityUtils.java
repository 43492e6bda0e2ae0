// Stand-in replacement for AndroidUtilCode (com.blankj.utilcode), written for this project: only the members the
// app calls, each doing its work on the Android API.
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isActivityExistsInStack(Class<? extends Activity> clz) {
        for (Activity activity : Utils.sActivityList) {
            if (activity.getClass().equals(clz)) {
                return true;
            }
        }
        return false;
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /** Finishes every activity of that class in the stack. */
    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : new ArrayList<>(Utils.sActivityList)) {
            if (activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }
}
