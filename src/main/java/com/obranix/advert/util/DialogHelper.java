/*
 * Shows, on the page BaseActivity last recorded as resumed, a two-button dialog whose positive
 * button opens the system's details screen for this app so permissions can be granted by hand.
 */
package com.obranix.advert.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.obranix.advert.page.base.BaseActivity;

/**
 * 对话框
 */
public class DialogHelper {

    /**
     * Asks, on the page last resumed, whether to open this app's settings page to grant
     * permissions.
     */
    public static void showOpenAppSettingDialog() {
        // Kept final so the click listener below starts the settings screen from the same page the
        // dialog sits on.
        final Activity activity = BaseActivity.getCurrentActivity();
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("请在应用设置中打开所需权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package: uri carrying this app's own package name makes the settings
                        // screen open on this app's details.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
}
