/*
 * Draws a title bar from view_title whose colors, texts, icons and bottom line come from XML
 * attributes read once in the constructor. init picks a background and a font color from
 * lightMode, then shows only the texts and icons that were given, leaving the others as the layout
 * defines them. Two tap areas on the left and right forward clicks to listeners that are read on
 * each click, so they can be set at any time. setTitle changes the title text later.
 */
package com.obranix.advert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranix.advert.R;

public class TitleView extends RelativeLayout {
    private boolean lightMode;//支持默认白色
    private int barColor;//背景色
    private int titleColor;
    private String txtLeft, title, txtRight;
    private Drawable drawableLeft, drawableRight;
    private ConstraintLayout titleBar;
    private TextView tvLeft, tvTitle, tvRight;
    private ImageView ivLeft, ivRight;
    private OnLeftClick onLeftClick;
    private OnRightClick onRightClick;
    private int fontColor;
    private View rectLet, rectRight, lineView;
    private boolean showLine;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_title, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        lightMode = typedArray.getBoolean(R.styleable.TitleView_lightMode, false);
        // Kept as a resource id, not a color, because init passes it to setBackgroundResource;
        // falls back to colorPrimary when the attribute is missing.
        barColor = typedArray.getResourceId(R.styleable.TitleView_barColor, R.color.colorPrimary);
        // Used only outside light mode, where it becomes the color of all three texts; defaults to
        // the white color resource.
        titleColor = typedArray.getColor(R.styleable.TitleView_titleColor, getResources().getColor(R.color.white));
        txtLeft = typedArray.getString(R.styleable.TitleView_txtLeft);
        title = typedArray.getString(R.styleable.TitleView_title);
        txtRight = typedArray.getString(R.styleable.TitleView_txtRight);
        // Unless set explicitly the bottom line follows lightMode, so a white bar gets a line by
        // default and a colored bar does not.
        showLine = typedArray.getBoolean(R.styleable.TitleView_showLine, lightMode);
        // Drawables are read only when present; otherwise the fields stay null and init leaves the
        // icons as the layout defines them.
        if (typedArray.hasValue(R.styleable.TitleView_drawableLeft))
            drawableLeft = typedArray.getDrawable(R.styleable.TitleView_drawableLeft);
        if (typedArray.hasValue(R.styleable.TitleView_drawableRight))
            drawableRight = typedArray.getDrawable(R.styleable.TitleView_drawableRight);
        typedArray.recycle();
        init();
    }

    private void init() {
        // Light mode ignores barColor and titleColor: the bar turns white and the texts use the
        // _333333 color resource.
        if (lightMode) {
            fontColor = getResources().getColor(R.color._333333);
            titleBar = (ConstraintLayout) findViewById(R.id.titleBar);
            titleBar.setBackgroundResource(R.color.white);
        } else {
            if (barColor != -1) {
                titleBar = (ConstraintLayout) findViewById(R.id.titleBar);
                titleBar.setBackgroundResource(barColor);
            }
            fontColor = titleColor;
        }

        // Each view is looked up only when its text is given; with an empty attribute the field
        // stays null and the view keeps its layout visibility.
        if (!TextUtils.isEmpty(txtLeft)) {
            tvLeft = (TextView) findViewById(R.id.tvLeft);
            tvLeft.setText(txtLeft);
            tvLeft.setTextColor(fontColor);
            showVisiable(tvLeft);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText(title);
            tvTitle.setTextColor(fontColor);
            showVisiable(tvTitle);
        }
        if (!TextUtils.isEmpty(txtRight)) {
            tvRight = (TextView) findViewById(R.id.tvRight);
            tvRight.setText(txtRight);
            tvRight.setTextColor(fontColor);
            showVisiable(tvRight);
        }

        if (drawableLeft != null) {
            ivLeft = (ImageView) findViewById(R.id.ivLeft);
            ivLeft.setImageDrawable(drawableLeft);
            showVisiable(ivLeft);
        }

        if (drawableRight != null) {
            ivRight = (ImageView) findViewById(R.id.ivRight);
            ivRight.setImageDrawable(drawableRight);
            showVisiable(ivRight);
        }

        // With showLine false the line keeps whatever visibility the layout gives it.
        if (showLine) {
            lineView = findViewById(R.id.lineView);
            lineView.setVisibility(showLine ? VISIBLE : GONE);
        }

        //点击事件，增加点击范围
        rectLet = findViewById(R.id.rectLeft);
        rectRight = findViewById(R.id.rectRight);
        // The listener field is read at click time, so setOnLeftClick may be called after
        // inflation; while it is null a tap does nothing.
        rectLet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLeftClick != null)
                    onLeftClick.onClick(view);
            }
        });
        rectRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRightClick != null)
                    onRightClick.onClick(view);
            }
        });

    }

    private void showVisiable(View view) {
        view.setVisibility(VISIBLE);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // tvTitle is only looked up when the title attribute was non-empty, so without that
        // attribute this call changes nothing.
        if (tvTitle != null)
            tvTitle.setText(title);
    }


    public void setOnLeftClick(OnLeftClick onLeftClick) {
        this.onLeftClick = onLeftClick;
    }

    public void setOnRightClick(OnRightClick onRightClick) {
        this.onRightClick = onRightClick;
    }

    public interface OnLeftClick {
        void onClick(View view);
    }

    public interface OnRightClick {
        void onClick(View view);
    }
}
