// Stand-in replacement for AndroidUtilCode (com.blankj.utilcode), written for this project: only the members the
// app calls, each doing its work on the Android API.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    public static void add(FragmentManager fm, Fragment add, int containerId) {
        add(fm, add, containerId, false);
    }

    /** Adds the fragment to the container, hidden when isHide is true. */
    public static void add(FragmentManager fm, Fragment add, int containerId, boolean isHide) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, add, add.getClass().getName());
        if (isHide) {
            ft.hide(add);
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one fragment and hides the other (both in the same fragment manager). */
    public static void showHide(Fragment show, Fragment hide) {
        show.getFragmentManager().beginTransaction()
                .show(show)
                .hide(hide)
                .commitAllowingStateLoss();
    }
}
