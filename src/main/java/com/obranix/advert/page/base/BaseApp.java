/*
 * Records a start time as soon as the base context is attached, then, in the main process only,
 * registers activity lifecycle logging, initializes the utilcode Utils library and fills public
 * device-info fields. Each setup step logs its own duration through a shared timer that
 * calcConsume reads and then resets. The static instance is set in onCreate and is reached through
 * getInstance by code that needs the channel or the shared list of web manager data. The channel
 * is read once from manifest meta-data and cached, with a fixed fallback.
 */
package com.obranix.advert.page.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.obranix.advert.bean.WebManagerResp;
import com.obranix.advert.util.MLog;

import java.util.List;

public class BaseApp extends Application {

    /**
     * Assigned at the start of onCreate in every process, so getInstance returns null before that.
     */
    private static BaseApp sInstance;//Application
    /**
     * Mark for the last setup step; calcConsume logs the time elapsed since it and moves it to
     * now.
     */
    private long timeConsume;//耗时
    /**
     * Set in attachBaseContext, the earliest hook here, and used to log the time until
     * SplashActivity resumes.
     */
    private long startApp;

    /**
     * Filled by initVersionInfo with the device's Android SDK version name, not this app's
     * version.
     */
    public String versionName;//版本名
    public String versionCode;//版本号
    public String deviceId;//设备id
    public String manufacturer;//手机制造商-型号

    /**
     * Empty means not read yet; getChannel stores its result here.
     */
    private String channel = "";

    private List<WebManagerResp.DataBean> webManagerData;

    private Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            String activityName = activity.getClass().getSimpleName();
            MLog.e("------->>> Lifecycle " + activityName + " is onCreate");

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String activityName = activity.getClass().getSimpleName();
            MLog.e("------->>> Lifecycle " + activityName + " is onDestroyed");
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            String activityName = activity.getClass().getSimpleName();
            // Logs on every resume of SplashActivity, always measured from app start, so later
            // resumes log larger values.
            if (activityName.equals("SplashActivity")) {
                MLog.e("耗时--" + "SplashActivity" + " = " + (System.currentTimeMillis() - startApp));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public static BaseApp getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        startApp = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();

        // A secondary process has a different name, such as the package name plus a suffix, so
        // setup is skipped there. A null process name also skips it.
        if (getPackageName().equals(getCurProcessName()))
            initSetup();
    }

    private void initSetup() {
        // Each calcConsume below logs the step just done and restarts the mark, so the log shows
        // per-step durations rather than running totals.
        resetTime();//重置计时器

        //监听所有Activity
        registerActivityLifecycleCallbacks(mCallbacks);
        calcConsume("注册生命周期");
        Utils.init(this);
        calcConsume("Utilscode");
        initVersionInfo();//版本信息

    }

    private String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the name of the running process whose pid matches this one, or null if none
        // matches.
        for (ActivityManager.RunningAppProcessInfo info : mActivityManager.getRunningAppProcesses())
            if (info.pid == pid)
                return info.processName;
        return null;
    }


    /**
     * 计算耗时
     */
    private void calcConsume(String content) {
        MLog.e("耗时--" + content + " = " + (System.currentTimeMillis() - timeConsume));
        resetTime();
    }

    /**
     * 重置计时器
     */
    private void resetTime() {
        timeConsume = System.currentTimeMillis();
    }

    public void initVersionInfo() {
        // The SDK int is stored as text; for example, 28 becomes "28".
        versionCode = String.valueOf(DeviceUtils.getSDKVersionCode());
        versionName = DeviceUtils.getSDKVersionName();
        deviceId = DeviceUtils.getAndroidID();
        // For example, manufacturer "A" and model "B" give "A-B".
        manufacturer = DeviceUtils.getManufacturer() + "-" + DeviceUtils.getModel();
    }

    public String getChannel() {
        // Only a non-empty value is cached, so a null or empty result is read again on the next
        // call.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            // If the manifest has no meta-data, metaData is null and the exception path applies.
            // If the key is absent, getString gives null and that is returned.
            channel = BaseApp.getInstance().getPackageManager()
                    .getApplicationInfo(BaseApp.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("MTA_CHANNEL");
        } catch (Exception e) {
            channel = "guan";
        }
        return channel;
    }

    /**
     * Null until setWebManagerData is called; the list is held by reference, not copied.
     */
    public List<WebManagerResp.DataBean> getWebManagerData() {
        return webManagerData;
    }

    public void setWebManagerData(List<WebManagerResp.DataBean> webManagerData) {
        this.webManagerData = webManagerData;
    }
}
