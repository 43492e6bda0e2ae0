package com.obranix.advert.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obranix.advert.page.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请。
 * Asks from the page last resumed (BaseActivity.getCurrentActivity()); BaseActivity hands the
 * answer back through onRequestPermissionsResult. A permission group stands for its permissions.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 1024;
    private static final String GROUP_STORAGE = Manifest.permission_group.STORAGE;
    private static final String GROUP_CAMERA = Manifest.permission_group.CAMERA;

    private static OnPermissionGrantedListener sGrantedListener;
    private static OnPermissionDeniedListener sDeniedListener;

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    /**
     * Calls granted at once when every permission is held already, otherwise asks the user and
     * calls granted when all are given, denied (if any) when one is refused.
     */
    public static void request(OnPermissionGrantedListener granted, OnPermissionDeniedListener denied, String... permissions) {
        Activity activity = BaseActivity.getCurrentActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : expand(permissions)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            granted.onPermissionGranted();
            return;
        }
        sGrantedListener = granted;
        sDeniedListener = denied;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 存储权限; a refusal calls nothing.
     */
    public static void requestStorage(OnPermissionGrantedListener granted) {
        request(granted, null, GROUP_STORAGE);
    }

    /**
     * Called by BaseActivity with every permission answer; only the answer to this helper's
     * request is used.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        OnPermissionGrantedListener granted = sGrantedListener;
        OnPermissionDeniedListener denied = sDeniedListener;
        sGrantedListener = null;
        sDeniedListener = null;
        // An empty answer means the request was interrupted, so it counts as refused.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            if (granted != null) {
                granted.onPermissionGranted();
            }
        } else if (denied != null) {
            denied.onPermissionDenied();
        }
    }

    private static List<String> expand(String... permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (GROUP_STORAGE.equals(permission)) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (GROUP_CAMERA.equals(permission)) {
                list.add(Manifest.permission.CAMERA);
            } else {
                list.add(permission);
            }
        }
        return list;
    }
}
