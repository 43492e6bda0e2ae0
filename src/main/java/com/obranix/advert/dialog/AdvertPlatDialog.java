/*
 * Offers three platform options and broadcasts the tapped one as a PlatEvent on the default
 * EventBus, then closes. onCreate wires all three text views to this dialog's onClick, which maps
 * each view id to a fixed code and label.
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
import com.obranix.advert.bean.PlatEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 平台选择弹窗
 */

public class AdvertPlatDialog extends Dialog implements View.OnClickListener {

    private Activity mcontext;

    /**
     * The context must be an Activity, since it is cast without a check.
     */
    public AdvertPlatDialog(@NonNull Context context) {
        super(context);
        mcontext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.MyDialogStyle);
        //设置你的布局文件
        setContentView(R.layout.dialog_advert_plat);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tvPlant).setOnClickListener(this);
        findViewById(R.id.tvPlant1).setOnClickListener(this);
        findViewById(R.id.tvPlant2).setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Codes follow the view ids: tvPlant posts 0, tvPlant1 posts 1 with the label "IOS", and
        // tvPlant2 posts 2. Each case posts before dismissing. Any other id posts nothing and
        // leaves the dialog open.
        switch (v.getId()) {
            case R.id.tvPlant:
                EventBus.getDefault().post(new PlatEvent(0, "\u8bf7\u9009\u62e9"));
                dismiss();
                break;
            case R.id.tvPlant1:
                EventBus.getDefault().post(new PlatEvent(1, "IOS"));
                dismiss();
                break;
            case R.id.tvPlant2:
                EventBus.getDefault().post(new PlatEvent(2, "\u5b89\u5353"));
                dismiss();
                break;
        }
    }
}
