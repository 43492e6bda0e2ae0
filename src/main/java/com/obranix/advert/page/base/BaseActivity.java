package com.obranix.advert.page.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.obranix.advert.R;
import com.obranix.advert.util.PermissionHelper;

import java.lang.ref.WeakReference;

/**
 * Base of every page: sets the content view from getLayoutId(), then runs initStatusBar(),
 * initViews() and initDatas() in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static WeakReference<BaseActivity> sCurrentActivity;//当前显示的页面

    /**
     * 加载布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View控件
     */
    protected abstract void initViews();

    /**
     * 加载数据
     */
    protected abstract void initDatas();

    /**
     * Pages that don't override this keep their content below the status bar, which is only
     * coloured colorPrimary. Pages that override it lay their content under the bar through
     * StatusBarUtil and pad their root layout by the bar height themselves.
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * The page last resumed, from which PermissionHelper and DialogHelper ask the user.
     */
    public static BaseActivity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initStatusBar();
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sCurrentActivity = new WeakReference<>(this);
    }

    /**
     * Pages overriding this call super, so PermissionHelper gets the answer to its own request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
