/*
 * Offers eight status filters and broadcasts the tapped one as a StatusEvent on the default
 * EventBus before closing. onCreate attaches this dialog as the click listener of tvstatus0
 * through tvstatus7. onClick turns the view id into an integer code plus a display label. No state
 * is kept between clicks; the dialog only posts and dismisses.
 */
package com.obranix.advert.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.obranix.advert.R;
import com.obranix.advert.bean.StatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 状态选择弹窗
 */

public class AdvertStatusDialog extends Dialog implements View.OnClickListener {

    private Activity mcontext;

    /**
     * The context must be an Activity, since it is cast without a check.
     */
    public AdvertStatusDialog(@NonNull Context context) {
        super(context);
        mcontext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.MyDialogStyle);
        //设置你的布局文件
        setContentView(R.layout.dialog_advert_status);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tvstatus0).setOnClickListener(this);
        findViewById(R.id.tvstatus1).setOnClickListener(this);
        findViewById(R.id.tvstatus2).setOnClickListener(this);
        findViewById(R.id.tvstatus3).setOnClickListener(this);
        findViewById(R.id.tvstatus4).setOnClickListener(this);
        findViewById(R.id.tvstatus5).setOnClickListener(this);
        findViewById(R.id.tvstatus6).setOnClickListener(this);
        findViewById(R.id.tvstatus7).setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Each view's numeric suffix equals the code it posts; for example, tvstatus3 posts
        // StatusEvent(3, ...). Adding a status therefore takes a new view id, a new listener line
        // in onCreate and a new case here with the next code, 8. An id outside these eight posts
        // nothing and does not dismiss.
        switch (v.getId()) {
            case R.id.tvstatus0:
                EventBus.getDefault().post(new StatusEvent(0, "\u5168\u90e8"));
                dismiss();
                break;
            case R.id.tvstatus1:
                EventBus.getDefault().post(new StatusEvent(1, "\u6d3b\u52a8"));
                dismiss();
                break;
            case R.id.tvstatus2:
                EventBus.getDefault().post(new StatusEvent(2, "\u9501\u5b9a"));
                dismiss();
                break;
            case R.id.tvstatus3:
                EventBus.getDefault().post(new StatusEvent(3, "\u5f85\u5ba1\u6838"));
                dismiss();
                break;
            case R.id.tvstatus4:
                EventBus.getDefault().post(new StatusEvent(4, "\u62d2\u7edd"));
                dismiss();
                break;
            case R.id.tvstatus5:
                EventBus.getDefault().post(new StatusEvent(5, "\u9650\u989d"));
                dismiss();
                break;
            case R.id.tvstatus6:
                EventBus.getDefault().post(new StatusEvent(6, "\u4f59\u989d\u4e0d\u8db3"));
                dismiss();
                break;
            case R.id.tvstatus7:
                EventBus.getDefault().post(new StatusEvent(7, "\u9650\u65f6"));
                dismiss();
                break;
        }
    }
}
