package com.obranix.advert.page.splash

import android.support.v4.view.ViewPager
import android.view.View

class DepthPageTransformer : ViewPager.PageTransformer {

    /**
     * position is this page's offset from the current page, in page widths. Pages moving left
     * slide normally, while the page on the right is held in place and fades and shrinks beneath
     * it.
     */
    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        when {
            position < -1 -> // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.alpha = 0f
            position <= 0 -> { // [-1,0]
                // Use the default slide transition when moving to the left page
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
            position <= 1 -> { // (0,1]
                // Fade the page out.
                page.alpha = 1 - position

                // Counteract the default slide transition
                page.translationX = pageWidth * -position
                // Scale the page down (between MIN_SCALE and 1)
                val scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position))
                // Scale runs from 1 at position 0 down to MIN_SCALE at position 1; for example,
                // position 0.5 gives 0.75 + 0.25 * 0.5 = 0.875.
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            }
            else -> // (1,+Infinity]
                // This page is way off-screen to the right.
                page.alpha = 0f
        }
    }

    companion object {
        private val MIN_SCALE = 0.75f
    }
}
