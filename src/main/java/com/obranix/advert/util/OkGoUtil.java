/*
 * Downloads an APK with OkGo into a fixed folder on external storage and hands the finished file
 * to the system installer. Progress and state go to an optional ApkCallBack. The download is
 * written under a temporary name and renamed to the final name only on success. A single shared
 * instance is created on first use.
 */
package com.obranix.advert.util;

import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;

public class OkGoUtil {

    private static OkGoUtil mInstance;

    private OkGoUtil() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static OkGoUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OkGoUtil();
        }
        return mInstance;
    }

    /**
     * existApk reports whether a usable file is at hand; callBackProgress gets whole percentages
     * from 0 to 100.
     */
    public interface ApkCallBack {
        void existApk(boolean isExist);

        void callBackProgress(int progress);
    }

    public void apkDownload(final String apkUrl, final String name, final ApkCallBack apkCallBack) {
        // The folder is under the external storage root and is created if it is missing.
        String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/advertDR/";
        FileUtils.createOrExistsDir(apkFilePath);
        // Takes the last path segment of the URL; for example, ".../app.apk" gives "app.apk".
        String fileName = FileUtils.getFileName(apkUrl);
        final File apkFile = new File(apkFilePath, fileName);
        //已存在的安装包先删除,重新下载
        if (apkFile.exists() && (apkFile.length() > 10000L)) {
            MLog.e("安装包下载路径：" + apkFile.getAbsolutePath());
            apkFile.delete();
        }
        if (apkFile.exists() && (apkFile.length() > 10000L)) {
            if (apkCallBack != null)
                apkCallBack.existApk(true);
            MLog.e("安装包下载路径：" + apkFile.getAbsolutePath());
            AppUtils.installApp(apkFile);
        } else {
            // existApk(false) tells the caller that a download is starting.
            if (apkCallBack != null)
                apkCallBack.existApk(false);
            ((GetRequest) OkGo.get(apkUrl).tag(this)).execute(new FileCallback(apkFilePath, fileName + "_tmp") {
                @Override
                public void onStart(Request<File, ? extends Request> request) {
                    super.onStart(request);
                }

                @Override
                public void onSuccess(Response<File> response) {
                    File file = response.body();
                    MLog.e("安装包下载路径：" + file.getAbsolutePath());
                    // Moves the completed temp file onto the final path before install.
                    file.renameTo(apkFile);
                    if (apkCallBack != null)
                        apkCallBack.existApk(true);
                    AppUtils.installApp(apkFile);
                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    if (apkCallBack != null)
                        apkCallBack.existApk(true);
                }

                @Override
                public void downloadProgress(Progress progress) {
                    // fraction runs from 0 to 1; for example, 0.456 logs 45.6 and passes 45 after
                    // the int cast.
                    MLog.e("apk progress = " + progress.fraction * 100);
                    if (apkCallBack != null)
                        apkCallBack.callBackProgress((int) (progress.fraction * 100));
                }
            });
        }
    }

}
