/*
 * Shows a set of code snippets with five radio buttons to choose one, a text area that expands on
 * tap and a copy button. setCodeMode takes a mode and a list of strings, copies the list into
 * codeData and arranges the layout for five choices, three choices plus a description, or two
 * choices. The radio buttons act as one exclusive group through onCheckedChanged, which unchecks
 * the others, shows the snippet at the chosen button's index and remembers it in currentPos. The
 * copy button copies whatever the text area currently shows.
 */
package com.obranix.advert.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.obranix.advert.R;
import com.obranix.advert.util.FunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站代码view
 */

public class WebCodeView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private int fontBlack;
    private int fontRed;
    private TextView tvTitle, tvDes, tvContent;
    private RadioButton rbCode1, rbCode2, rbCode3, rbCode4, rbCode5;
    private View vSpace;
    private Button btnCopy;
    /**
     * Snippets by button: rbCode1 to rbCode5 read entries 0 to 4, and in mode3 entry 5 is the
     * description text.
     */
    private List<String> codeData = new ArrayList<>();
    /**
     * Index of the last chosen snippet; it starts at 0 and survives later setCodeMode calls, so
     * new data is shown at the same position.
     */
    private int currentPos;
    private LinearLayout layout1, layout2;
    /**
     * Toggled by taps on the content; true lets the text show up to 1000 lines, false limits it to
     * 2.
     */
    protected boolean isIntroSpread = false;
    private ImageView ivSpread;

    public WebCodeView(Context context) {
        super(context);
        init();
    }

    public WebCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebCodeView(Context context, @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by every constructor: inflates view_web_code into this vertical layout, caches the
     * colors and views, and wires the expand toggle, the five radio buttons and the copy button.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_web_code, this);
        fontBlack = getResources().getColor(R.color._333333);
        fontRed = getResources().getColor(R.color._FF5331);

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDes = (TextView) findViewById(R.id.tvDes);
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivSpread = (ImageView) findViewById(R.id.iv_spread);
        tvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isIntroSpread = !isIntroSpread;
                //判读用户是否展开文字描述，更改图标并设置描述行数
                if (isIntroSpread) {
                    ivSpread.setImageResource(R.mipmap.ic_arrow_grey_up);
                    tvContent.setMaxLines(1000);
                } else {
                    ivSpread.setImageResource(R.mipmap.ic_arrow_grey_down);
                    tvContent.setMaxLines(2);
                }
            }
        });
        rbCode1 = (RadioButton) findViewById(R.id.rbCode1);
        rbCode2 = (RadioButton) findViewById(R.id.rbCode2);
        rbCode3 = (RadioButton) findViewById(R.id.rbCode3);
        rbCode4 = (RadioButton) findViewById(R.id.rbCode4);
        rbCode5 = (RadioButton) findViewById(R.id.rbCode5);

        rbCode1.setOnCheckedChangeListener(this);
        rbCode2.setOnCheckedChangeListener(this);
        rbCode3.setOnCheckedChangeListener(this);
        rbCode4.setOnCheckedChangeListener(this);
        rbCode5.setOnCheckedChangeListener(this);

        vSpace = findViewById(R.id.vSpace);
        btnCopy = (Button) findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the text on screen, which is the selected snippet, not the whole codeData
                // list.
                FunUtils.INSTANCE.copyText(tvContent.getText().toString());
                ToastUtils.showShort("已复制到剪贴板");
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Unchecking the other buttons calls this method again with isChecked false, which does
     * nothing, so the nested calls end at once. Example: checking rbCode3 unchecks rbCode1,
     * rbCode2, rbCode4 and rbCode5, shows codeData.get(2) and sets currentPos to 2. codeData must
     * hold an entry at the chosen index, or get throws.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            if (compoundButton != rbCode1)
                rbCode1.setChecked(false);
            else {
                tvContent.setText(codeData.get(0));
                currentPos = 0;
            }
            if (compoundButton != rbCode2)
                rbCode2.setChecked(false);
            else {
                tvContent.setText(codeData.get(1));
                currentPos = 1;
            }
            if (compoundButton != rbCode3)
                rbCode3.setChecked(false);
            else {
                tvContent.setText(codeData.get(2));
                currentPos = 2;
            }
            if (compoundButton != rbCode4)
                rbCode4.setChecked(false);
            else {
                tvContent.setText(codeData.get(3));
                currentPos = 3;
            }
            if (compoundButton != rbCode5)
                rbCode5.setChecked(false);
            else {
                tvContent.setText(codeData.get(4));
                currentPos = 4;
            }
        }
    }

    /**
     * Stays mode5 until setCodeMode is called; getCodeMode returns the last mode passed.
     */
    CodeMode codeMode = CodeMode.mode5;

    public CodeMode getCodeMode() {
        return codeMode;
    }

    /**
     * Any mode other than mode5 or mode3 takes the two-button layout. The list is copied into
     * codeData, so later changes to the caller's list do not reach the view.
     */
    public void setCodeMode(CodeMode codeMode, List<String> data) {
        this.codeMode = codeMode;
        if (codeMode == CodeMode.mode5) {
            laodMode5(data);
        } else if (codeMode == CodeMode.mode3) {
            laodMode3(data);
        } else {
            laodMode2(data);
        }
    }

    private void laodMode5(List<String> data) {
        layout1.setVisibility(VISIBLE);
        layout2.setVisibility(VISIBLE);
        vSpace.setVisibility(GONE);
        tvDes.setVisibility(GONE);
        // Setting entry 0 first makes the text non-empty unless entry 0 is empty, so the check
        // below usually shows the entry at currentPos.
        tvContent.setText(data.get(0));
        codeData.clear();
        codeData.addAll(data);

        if (TextUtils.isEmpty(tvContent.getText().toString())) {
            tvContent.setText(codeData.get(0));
        } else {
            tvContent.setText(codeData.get(currentPos));
        }
    }

    /**
     * Needs at least six entries, because entry 5 fills the description. rbCode1 gets weight 1.2
     * and rbCode2 gets 0.8, so rbCode1 takes 60 percent of their combined weight.
     */
    private void laodMode3(List<String> data) {
        layout1.setVisibility(VISIBLE);
        layout2.setVisibility(VISIBLE);
        // Only rbCode1, rbCode2 and rbCode4 stay visible here, so the entries that can be chosen
        // are 0, 1 and 3.
        rbCode3.setVisibility(GONE);
        rbCode4.setText("HTTPS代码");
        rbCode5.setVisibility(GONE);
        vSpace.setVisibility(VISIBLE);
        tvDes.setVisibility(VISIBLE);
        tvDes.setText(data.get(5));
        ((LinearLayout.LayoutParams) rbCode1.getLayoutParams()).weight = 1.2f;
        ((LinearLayout.LayoutParams) rbCode2.getLayoutParams()).weight = 0.8f;

        codeData.clear();
        codeData.addAll(data);

        // Unlike mode5 the text is not reset first, so the earlier text decides: if it is empty,
        // entry 0 is shown, else the entry at currentPos from the new list.
        if (TextUtils.isEmpty(tvContent.getText().toString())) {
            tvContent.setText(codeData.get(0));
        } else {
            tvContent.setText(codeData.get(currentPos));
        }
    }

    private void laodMode2(List<String> data) {
        // Hides layout1 and shows layout2; rbCode4 is then checked and rbCode4 and rbCode5 are
        // labelled for HTML and JS code.
        layout1.setVisibility(GONE);
        layout2.setVisibility(VISIBLE);
        vSpace.setVisibility(GONE);

        //改变button颜色
        rbCode4.setTextColor(fontBlack);
        codeData.clear();
        codeData.addAll(data);
        // Checking fires onCheckedChanged, which reads codeData.get(3) of the data set above. If
        // rbCode4 is already checked, no callback fires.
        rbCode4.setChecked(true);
        rbCode4.setText("HTML代码");
        rbCode5.setText("JS代码");

        // Entry 3 is shown when nothing is displayed yet, else the selected entry of the new data;
        // entries 3 and 4 are the HTML and JS code.
        if (TextUtils.isEmpty(tvContent.getText().toString())) {
            tvContent.setText(codeData.get(3));
        } else {
            tvContent.setText(codeData.get(currentPos));
        }
    }

    /**
     * Selects the layout in setCodeMode: mode5 shows all five buttons, mode3 three buttons plus a
     * description, mode2 the HTML and JS pair.
     */
    public enum CodeMode {
        mode5, mode3, mode2
    }
}
