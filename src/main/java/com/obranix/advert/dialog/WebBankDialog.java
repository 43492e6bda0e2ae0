/*
 * Presents eight fixed bank-name choices and returns the picked label through the Callback given
 * at construction, instead of posting an event. onCreate attaches this dialog as the listener on
 * tvPlant1 through tvPlant8. onClick dismisses first, then calls Callback.result with the label
 * tied to that view id.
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
 * 银行名称
 */

public class WebBankDialog extends Dialog implements View.OnClickListener {

    /**
     * Must not be null: onClick calls it without a check, so a null callback throws on the first
     * tap.
     */
    private Callback callback;

    /**
     * result receives only the display label string; no index or id is passed.
     */
    public interface Callback {
        void result(String bankname);
    }
    public WebBankDialog(@NonNull Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.MyDialogStyle);
        //设置你的布局文件
        setContentView(R.layout.dialog_web_bank);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tvPlant1).setOnClickListener(this);
        findViewById(R.id.tvPlant2).setOnClickListener(this);
        findViewById(R.id.tvPlant3).setOnClickListener(this);
        findViewById(R.id.tvPlant4).setOnClickListener(this);
        findViewById(R.id.tvPlant5).setOnClickListener(this);
        findViewById(R.id.tvPlant6).setOnClickListener(this);
        findViewById(R.id.tvPlant7).setOnClickListener(this);
        findViewById(R.id.tvPlant8).setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch closes the dialog on any click, even one from an id with no
        // case. The callback then runs after the dialog is already dismissed.
        dismiss();
        switch (v.getId()) {
            case R.id.tvPlant1:
                callback.result("\u5de5\u5546\u94f6\u884c");
                break;
            case R.id.tvPlant2:
                callback.result("\u5efa\u8bbe\u94f6\u884c");
                break;
            case R.id.tvPlant3:
                callback.result("\u519c\u4e1a\u94f6\u884c");
                break;
            case R.id.tvPlant4:
                callback.result("\u62db\u5546\u94f6\u884c");
                break;
            case R.id.tvPlant5:
                callback.result("\u652f\u4ed8\u5b9d");
                break;
            case R.id.tvPlant6:
                callback.result("\u4e2d\u56fd\u94f6\u884c");
                break;
            case R.id.tvPlant7:
                callback.result("\u90ae\u653f\u50a8\u84c4");
                break;
            case R.id.tvPlant8:
                callback.result("\u5176\u5b83");
                break;
        }
    }
}
