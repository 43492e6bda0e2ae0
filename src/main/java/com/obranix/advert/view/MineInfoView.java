/*
 * Shows a labelled, editable field inflated from view_info, set up once from XML attributes and
 * later filled by code that wants to know whether the user has edited it. The constructor reads
 * the attributes, then init applies the label, hint, initial text, length limit and numeric input.
 * setTvRight stores the callback, loads a value as the baseline and attaches a watcher; after that
 * every edit reports whether the text differs from that baseline.
 */
package com.obranix.advert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranix.advert.R;

public class MineInfoView extends RelativeLayout {
    private TextView tvLeft;
    private EditText etRight;
    private String txtLeft, txtRight, txtRightHint;
    private int maxLength;
    private boolean isNum;
    /**
     * Baseline stored by setTvRight; the watcher compares each edit against it, so typing back to
     * the stored value reports false again.
     */
    private String beforeText;

    private Callback callback;

    public MineInfoView(Context context) {
        this(context, null);
    }

    public MineInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_info, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineInfoView);
        txtLeft = typedArray.getString(R.styleable.MineInfoView_leftText);
        txtRight = typedArray.getString(R.styleable.MineInfoView_rightText);
        txtRightHint = typedArray.getString(R.styleable.MineInfoView_rightTextHint);
        // Without the attribute the field takes at most 50 characters; init turns this into a
        // LengthFilter that replaces any filters already on the field.
        maxLength = typedArray.getInteger(R.styleable.MineInfoView_maxLength, 50);
        isNum = typedArray.getBoolean(R.styleable.MineInfoView_isNum, false);
        typedArray.recycle();
        init();
    }

    private void init() {
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        etRight = (EditText) findViewById(R.id.etRight);
        // An empty attribute leaves the layout's own text or hint in place instead of clearing it.
        if (!TextUtils.isEmpty(txtLeft))
            tvLeft.setText(txtLeft);
        if (!TextUtils.isEmpty(txtRightHint))
            etRight.setHint(txtRightHint);
        if (!TextUtils.isEmpty(txtRight))
            etRight.setText(txtRight);
        etRight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (isNum)
            etRight.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setTvRight(String tvRight, Callback callback) {
        this.callback = callback;
        // The text is set while the watcher is detached, so this setText does not report a
        // change, and a second call does not attach it twice.
        etRight.removeTextChangedListener(textWatcher);
        if (etRight != null)
            etRight.setText(tvRight);
        beforeText = tvRight;
        etRight.addTextChangedListener(textWatcher);
    }

    public String getTvRight() {
        return etRight != null ? etRight.getText().toString() : "";
    }

    /**
     * Only afterTextChanged acts, and it is attached only by setTvRight, so callback and
     * beforeText are set before it first runs.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isChange = !beforeText.equals(s.toString());
            // Called on every edit, not only when the answer changes, so the callback sees
            // repeated true values while the user keeps typing.
            callback.isChange(isChange);
        }
    };


    public interface Callback {
        void isChange(boolean isChange);
    }
}
