/*
 * Shows release details for a new app version and starts the download when the user taps upgrade.
 * The constructor stores the version data, onCreate fills the text views and applies the
 * force-upgrade rule, and show() sizes the window each time it is shown. The upgrade tap hands the
 * URL to OkGoUtil.apkDownload. Its callback switches the dialog between the button row and the
 * DownloadView progress bar and forwards progress while that view is loading. A force_upgrade
 * value of 1 hides every way to close the dialog.
 */
package com.obranix.advert.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.obranix.advert.R;
import com.obranix.advert.bean.VersionResp;
import com.obranix.advert.util.OkGoUtil;
import com.obranix.advert.view.DownloadView;

/**
 * 升级更新
 */

public class UpgradeDialog extends Dialog implements View.OnClickListener {
    private ImageView ivClose;
    private Button btnNext, btnUpgrade;
    private VersionResp.DataBean versionResp;
    private Activity mcontext;
    private DownloadView downloadView;

    public UpgradeDialog(@NonNull Activity context, VersionResp.DataBean version) {
        super(context);
        mcontext = context;
        versionResp = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_upgrade_tip);
        initView();
    }

    /**
     * Runs after super.show() on every show, so the width is reset each time to 292 dp converted
     * to pixels; on a screen with density 2 that gives 584 px, centered.
     */
    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        getWindow().setWindowAnimations(R.style.MyDialogStyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ConvertUtils.dp2px(292);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        TextView version = findViewById(R.id.tv_version);
        TextView upgradetime = findViewById(R.id.tv_upgradetime);
        TextView upgradedes = findViewById(R.id.tv_upgradedes);
        TextView apksize = findViewById(R.id.tv_apksize);
        // Each label is a fixed escaped prefix followed by the raw field value, with no formatting
        // applied.
        version.setText("\u7248\u672c\uff1a" + versionResp.getVersion_name());
        apksize.setText("\u5305\u5927\u5c0f\uff1a" + versionResp.getPackagesize());
        upgradetime.setText("\u66f4\u65b0\u65f6\u95f4\uff1a" + versionResp.getCreate_time());
        upgradedes.setText(versionResp.getText());
        btnNext = findViewById(R.id.btn_next);
        btnUpgrade = findViewById(R.id.btn_upgrade);
        downloadView = findViewById(R.id.tv_progress);

        // With a value of 1, the next button and the close icon are hidden and
        // setCancelable(false) blocks both the back key and outside touches. Any other value,
        // including 0, keeps both controls visible and makes the dialog cancelable.
        if (versionResp.getForce_upgrade() == 1) {//不可关闭
            btnNext.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            setCancelable(true);
        }
        ivClose.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnUpgrade.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Close and next only dismiss. Upgrade leaves the dialog open so it can show download
        // progress.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_next:
                dismiss();
                break;
            case R.id.btn_upgrade://检查有无apk文件
                // existApk(false) swaps the buttons for the progress view and starts its
                // animation. existApk(true) resets the progress and restores upgrade, plus next
                // and close unless the upgrade is forced, which mirrors the rule in initView.
                OkGoUtil.getInstance().apkDownload(versionResp.getUrl(), "", new OkGoUtil.ApkCallBack() {
                    @Override
                    public void existApk(boolean exist) {
                        if (!exist) {//没用apk，开始下载
                            btnNext.setVisibility(View.GONE);
                            btnUpgrade.setVisibility(View.GONE);
                            downloadView.setVisibility(View.VISIBLE);
                            downloadView.startDowloadAnim();
                        }else{
                            downloadView.initProgress();
                            downloadView.setVisibility(View.GONE);
                            btnUpgrade.setVisibility(View.VISIBLE);
                            if (versionResp.getForce_upgrade() != 1) {//可关闭
                                btnNext.setVisibility(View.VISIBLE);
                                ivClose.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void callBackProgress(int pro) {
                        // Progress is forwarded only while DownloadView reports loading, so values
                        // that arrive after initProgress reset the view are dropped.
                        if (downloadView.isLoading()) {
                            downloadView.setProgress(pro);
                        }
                    }
                });

                break;
        }
    }
}
