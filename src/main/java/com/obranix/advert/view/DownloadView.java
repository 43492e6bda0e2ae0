/*
 * Draws a download progress bar itself: onDraw paints a grey rounded track across the full width,
 * then a primary-coloured rounded bar up to progress percent of the width, then the centred label.
 * startDowloadAnim and initProgress reset progress and set the loading flag that isLoading
 * reports; setProgress only moves the bar, and each of these three redraws through invalidate.
 */
package com.obranix.advert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.obranix.advert.R;

/**
 * 下载进度: a rounded bar filled to the progress with "下载中 n%" in its middle.
 */
public class DownloadView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;//0..100
    private boolean loading;//下载中

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /**
     * Starts showing a download from 0%.
     */
    public void startDowloadAnim() {
        progress = 0;
        loading = true;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Back to 0% and not loading.
     */
    public void initProgress() {
        progress = 0;
        loading = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 40dp: resolveSize keeps it under an unspecified spec, caps it under
        // AT_MOST and takes an exact spec as is, while the width takes the parent's size.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height turns both ends into full semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Example: width 300 and progress 40 give right = 300 * 40 / 100f = 120; dividing by a
        // float keeps fractional pixels.
        rect.right = getWidth() * progress / 100f;
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline below
        // the middle and centres the text's box vertically.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText("下载中 " + progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}
