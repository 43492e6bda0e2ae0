/*
 * Presents date-range choices and returns the picked label through the Callback. The
 * three-argument constructor can turn on the tvPlant1 option, while the two-argument one leaves it
 * off, so onCreate hides that view. onClick dismisses, then maps the view id to a fixed label
 * passed to Callback.result.
 */
package com.obranix.advert.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.obranix.advert.R;

/**
 * 日期选择弹窗
 */

public class WebDateDialog extends Dialog implements View.OnClickListener {

    private Callback callback;
    /**
     * Defaults to false; only the three-argument constructor can set it.
     */
    private boolean showWeiJieSuan = false;

    public interface Callback {
        void result(String datename);
    }

    public WebDateDialog(@NonNull Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    public WebDateDialog(@NonNull Context context, Callback callback, boolean showWeiJieSuan) {
        super(context);
        this.callback = callback;
        this.showWeiJieSuan = showWeiJieSuan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.MyDialogStyle);
        //设置你的布局文件
        setContentView(R.layout.dialog_web_date);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tvPlant1).setOnClickListener(this);
        findViewById(R.id.tvPlant2).setOnClickListener(this);
        findViewById(R.id.tvPlant3).setOnClickListener(this);
        findViewById(R.id.tvPlant4).setOnClickListener(this);
        findViewById(R.id.tvPlant5).setOnClickListener(this);
        findViewById(R.id.tvPlant6).setOnClickListener(this);
        // GONE removes tvPlant1 from the layout, so the other options close the gap. That leaves
        // five visible choices by default and six when the flag is true. The hidden view keeps its
        // listener but cannot be tapped while gone.
        if (!showWeiJieSuan) findViewById(R.id.tvPlant1).setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.tvPlant1:
                callback.result("\u672a\u7ed3\u7b97");
                break;
            case R.id.tvPlant2:
                callback.result("\u4eca\u65e5");
                break;
            case R.id.tvPlant3:
                callback.result("\u6628\u65e5");
                break;
            case R.id.tvPlant4:
                callback.result("\u672c\u5468");
                break;
            case R.id.tvPlant5:
                callback.result("\u672c\u6708");
                break;
            case R.id.tvPlant6:
                callback.result("\u4e0a\u6708");
                break;
        }
    }
}
