/*
 * Shows a three-page image pager with a row of gray dots and a sliding highlight dot, and a button
 * that appears only on the last page and leaves for a main screen or login. initDatas builds the
 * dots and page images in one loop, sets the adapter and calls moveDots, which links the highlight
 * dot to pager scrolling. The dot spacing mDistance is measured once after the first layout and
 * then read on every scroll callback. Pages animate through DepthPageTransformer.
 */
package com.obranix.advert.page.splash

import android.app.Activity
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.blankj.utilcode.util.SPUtils
import com.obranix.advert.R
import com.obranix.advert.SPKey
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.page.login.LoginAct
import com.obranix.advert.page.main.AdsMainAct
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.util.StatusBarUtil
import kotlinx.android.synthetic.main.act_guide.*

class GuideAct : BaseActivity() {
    override fun getLayoutId() = R.layout.act_guide
    override fun initStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun initViews() {

    }

    private val imgList = intArrayOf(R.mipmap.indicator1, R.mipmap.indicator2, R.mipmap.indicator3)

    override fun initDatas() {
        val list = ArrayList<ImageView>()

        for (i in imgList.indices) {
            val indicatorLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Adds a 40 px gap to the right of each dot; mDistance later measures the actual
            // spacing, which includes the dot width.
            indicatorLayoutParams.setMargins(0, 0, 40, 0)
            val indicatorImageView = ImageView(this)
            indicatorImageView.setImageResource(R.drawable.gray_dot)
            mIn_ll.addView(indicatorImageView, indicatorLayoutParams)
            val pagerImageView = ImageView(this)
            // The image is set as a background, so it stretches to fill the page.
            pagerImageView.setBackgroundResource(imgList[i])
            list.add(pagerImageView)
        }

        mIn_vp.adapter = ViewPagerAdatper(list)
        moveDots()

        // Passing true draws pages in reverse order, so the page on the left stays on top while
        // the page at a positive position shrinks and fades beneath it.
        mIn_vp.setPageTransformer(true, DepthPageTransformer())

        mBtn_next.setOnClickListener {
            // A stored token sends the user to a main screen chosen by the stored user type;
            // without a token they go to login.
            if (SPUtils.getInstance().contains(SPKey.header_token)) {
                if (SPUtils.getInstance().getString(SPKey.header_utype) == "1") {
                    AdsMainAct.Factory.invoke(this)
                } else {
                    WebMainAct.Factory.invoke(this)
                }
            } else {
                LoginAct.invoke(this)
            }
            // Finishing removes the guide from the back stack, so Back does not return here.
            finish()
        }
    }


    // Every view is built up front, and each position maps to one fixed ImageView. instantiateItem
    // returns that view itself, so isViewFromObject can compare by identity, and destroyItem
    // detaches it again so it can be re-added later.
    inner class ViewPagerAdatper(private val mViewList : List<ImageView>) : PagerAdapter() {
        override fun getCount(): Int {
            return mViewList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(mViewList[position])
            return mViewList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(mViewList[position])
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }


    //移动距离
    private var mDistance: Int = 0

    private fun moveDots(){
        // Child positions are only valid after layout, so the spacing is read in a global layout
        // callback that removes itself after the first run.
        mLight_dots.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Needs at least two dots. For example, dot 0 at left 0 and dot 1 at left 60 give
                // mDistance 60.
                mDistance = mIn_ll.getChildAt(1).left - mIn_ll.getChildAt(0).left
                mLight_dots.getViewTreeObserver().removeGlobalOnLayoutListener(this)
            }
        })
        mIn_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Position plus offset gives a fractional page index. Position 1 with offset 0.5
                // and mDistance 60 gives a 90 px margin.
                val leftMargin = ((position + positionOffset) * mDistance).toInt()
                val params = mLight_dots.layoutParams as RelativeLayout.LayoutParams
                params.leftMargin = leftMargin
                mLight_dots.layoutParams = params
                // While the user drags from page 1 toward page 2, position stays 1, so the button
                // shows only once page 2 (the last index) is reached. Dragging back reports
                // position 1 and hides it again.
                if(position == imgList.size - 1){
                    mBtn_next.visibility = View.VISIBLE
                }
                if(position != imgList.size - 1) {
                    if(mBtn_next.visibility == View.VISIBLE){
                        mBtn_next.visibility = View.GONE
                    }
                }
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    // Callers write GuideAct.invoke(activity); the new screen slides in from the right.
    companion object {
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, GuideAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
