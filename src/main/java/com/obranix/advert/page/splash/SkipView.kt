/*
 * Draws a circular view: a filled disc, a progress ring that shrinks as progress grows, and
 * optional text split over two lines inside it. The text and colors come from the SkipView
 * styleable attributes in init. onLayout computes a square text area inscribed in the circle, and
 * onDraw uses it. setProgress changes the ring's start angle and requests a redraw.
 */
package com.obranix.advert.page.splash

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.obranix.advert.R

class SkipView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Stroke width in pixels, used both to inset the ring and to size the text area.
         */
        private const val STROKE_WIDTH = 4f
    }

    private val mPaint = Paint().apply {
        isAntiAlias = true
    }
    private var mText: String? = null
    private var mDrawAreaWidth = 0f
    private var mDrawAreaX = 0f
    private var mDrawAreaY = 0f
    private var mStartAngle = 0f
    /**
     * 0xFFFFFF has no alpha bits, so as an ARGB color it is fully transparent. The text and
     * progress colors also default to 0, which is transparent, unless the attributes set them.
     */
    private var mBg = 0xFFFFFF
    private var mTextColor = 0
    private var mProgressColor = 0
    init {
        // Attributes are read only when both the context and the attribute set are present;
        // otherwise the defaults above stay.
        if (attrs != null && context != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.SkipView)
            if (ta != null) {
                if (ta.hasValue(R.styleable.SkipView_text)) {
                    mText = ta.getString(R.styleable.SkipView_text)
                }
                if (ta.hasValue(R.styleable.SkipView_background)) {
                    mBg = ta.getColor(R.styleable.SkipView_background, mBg)
                }
                if (ta.hasValue(R.styleable.SkipView_textColor)) {
                    mTextColor = ta.getColor(R.styleable.SkipView_textColor, mTextColor)
                }
                if (ta.hasValue(R.styleable.SkipView_progressColor)) {
                    mProgressColor = ta.getColor(R.styleable.SkipView_progressColor, mProgressColor)
                }
                ta.recycle()
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Dividing by 1.414 (about √2) gives the side of a square inscribed in the circle. For a
        // 100 px view without padding: (100 − 8) / 1.414 ≈ 65.1, so mDrawAreaX ≈ 17.5. mDrawAreaY
        // uses the height, so the area is centered even in a non-square view.
        mDrawAreaWidth = (width - paddingLeft - paddingRight - STROKE_WIDTH * 2) / 1.414f
        mDrawAreaX = (width - mDrawAreaWidth) / 2
        mDrawAreaY = (height - mDrawAreaWidth) / 2
    }

    override fun onDraw(canvas: Canvas?) {
        var left = paddingLeft.toFloat()
        var top = paddingTop.toFloat()
        var right = (width - paddingRight).toFloat()
        var bottom = (height - paddingBottom).toFloat()
        mPaint.style = Paint.Style.FILL
        mPaint.color = mBg
        canvas?.drawOval(RectF(left, top, right, bottom), mPaint)

        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = STROKE_WIDTH
        mPaint.color = mProgressColor
        // The bounds are inset by half the stroke, so the stroke stays inside the disc. Progress
        // 0.25 gives a start angle of 90° and a sweep of 270°, and progress 1 gives a sweep of 0.
        canvas?.drawArc(RectF(left + STROKE_WIDTH / 2,
                top + STROKE_WIDTH / 2,
                right - STROKE_WIDTH / 2,
                bottom - STROKE_WIDTH / 2), mStartAngle, 360f - mStartAngle, false, mPaint)

        if (mText != null) {
            val text1: CharSequence
            val text2: CharSequence
            // Splits the text in half, and an odd length puts the extra character in the first
            // line: "SKIP" becomes "SK" and "IP", while "ABC" becomes "AB" and "C".
            if (mText!!.length % 2 == 0) {
                text1 = mText!!.subSequence(0, mText!!.length / 2)
                text2 = mText!!.subSequence(mText!!.length / 2, mText!!.length)
            } else {
                text1 = mText!!.subSequence(0, (mText!!.length + 1) / 2)
                text2 = mText!!.subSequence((mText!!.length + 1) / 2, mText!!.length)
            }
            mPaint.run {
                textAlign = Paint.Align.CENTER
                color = mTextColor
                strokeWidth = 1f
                style = Paint.Style.FILL
                // Text size comes from the first line's length so that it fits the area. An area
                // of 65 px with 2 characters gives 22.75 px.
                textSize = mDrawAreaWidth * 0.7f / text1.length
            }
            val fontMetrics = mPaint.fontMetrics
            left = mDrawAreaX + mDrawAreaWidth / 2
            // The baseline sits a quarter of the way down the area; subtracting (descent + ascent)
            // / 2 centers the glyphs on that line. The second line is drawn half the area lower,
            // at three quarters.
            top = mDrawAreaY + mDrawAreaWidth / 4 -
                    (fontMetrics.descent + fontMetrics.ascent) / 2
            canvas?.drawText(text1.toString(), left, top, mPaint)
            canvas?.drawText(text2.toString(), left, top + mDrawAreaWidth / 2, mPaint)
        }
    }


    fun setProgress(progress: Float) {
        // Progress from 0 to 1 maps to a start angle from 0 to 360 degrees.
        mStartAngle = progress * 360
        invalidate()
    }
}
