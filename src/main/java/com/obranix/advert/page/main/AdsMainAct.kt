/*
 * Hosts the five-tab advertiser main screen, where bottom-bar positions 0–4 map to five fragment
 * instances created with the activity. initViews builds the bar and adds the home fragment. From
 * then on, onTabSelected passes each chosen fragment to switchFragment, which hides the current
 * one and shows or first adds the new one, so every fragment keeps its state between switches.
 * Other screens can change the tab by posting a JumpFrgm event, delivered on the main thread while
 * the activity is registered. Back must be pressed twice within a second to leave.
 */
package com.obranix.advert.page.main

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.KeyEvent

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationBar.OnTabSelectedListener
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ashokvarma.bottomnavigation.ShapeBadgeItem
import com.ashokvarma.bottomnavigation.TextBadgeItem
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.bean.JumpFrgm
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.page.fragment.AdsFinanceFg
import com.obranix.advert.page.fragment.AdsMineFg
import com.obranix.advert.page.fragment.AdsRechargeFg
import com.obranix.advert.page.fragment.adshome.AdsHomeFg
import com.obranix.advert.page.fragment.adsmanager.AdsManagerFg
import com.obranix.advert.util.StatusBarUtil

import kotlinx.android.synthetic.main.act_ads_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AdsMainAct : BaseActivity(), OnTabSelectedListener {

    /**
     * Fragment currently shown in frameLayout; it is lateinit and first set in initViews, so
     * switchFragment must not run before that.
     */
    private lateinit var mFragment: Fragment
    /**
     * Each tab's fragment is built once here and reused, so switching hides and shows the same
     * instance instead of recreating it.
     */
    private var mHomeFg = AdsHomeFg()
    private var mManagerFg = AdsManagerFg()
    private var mFinanceFrgm = AdsFinanceFg()
    private var mRechargeFrgm = AdsRechargeFg()
    private var mAdsMineFrgm = AdsMineFg()

    override fun getLayoutId(): Int {
        return R.layout.act_ads_main
    }

    override fun initStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initViews() {
        // Top padding equal to the status bar height keeps the content from drawing under the
        // status bar.
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        // Paired with the unregister in onDestroy. Without it, jumpFrgm never receives JumpFrgm
        // events.
        EventBus.getDefault().register(this)

        val item = TextBadgeItem()
        item.setBorderWidth(4)
                .setBackgroundColorResource(R.color.colorAccent)
                .setAnimationDuration(200)
                .setText("3")
                .setHideOnSelect(false)
        ShapeBadgeItem()
                .setShapeColorResource(R.color.colorPrimary)
                .setGravity(Gravity.END or Gravity.TOP)
                .setHideOnSelect(false)

        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED).setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
        mBottomNavigationBar.setActiveColor(R.color.colorPrimary)

        // The order of the addItem calls fixes the positions onTabSelected maps: 0 home, 1 ads, 2
        // finance, 3 recharge, 4 mine.
        mBottomNavigationBar.addItem(BottomNavigationItem(R.mipmap.tab_home_pre, "首页").setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.tab_home_nor)))
                .addItem(BottomNavigationItem(R.mipmap.tab_ads_pre, "广告").setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.tab_ads_nor)))
                .addItem(BottomNavigationItem(R.mipmap.tab_finance_pre, "财务").setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.tab_finance_nor)))
                .addItem(BottomNavigationItem(R.mipmap.tab_charge_pre, "充值").setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.tab_charge_nor)))
                .addItem(BottomNavigationItem(R.mipmap.tab_mine_pre, "我的").setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.tab_mine_nor)))
                .setFirstSelectedPosition(0)
                .setTabSelectedListener(this)
                .initialise()

        // Added directly rather than through switchFragment, because mFragment has no value yet to
        // hide.
        supportFragmentManager.beginTransaction().add(R.id.frameLayout, mHomeFg).commit()
        mFragment = mHomeFg
    }

    override fun initDatas() {

    }

    override fun onTabReselected(position: Int) {

    }

    override fun onTabUnselected(position: Int) {

    }

    /**
     * Positions outside 0–4 match no branch and leave the shown fragment unchanged.
     */
    override fun onTabSelected(position: Int) {
        when (position) {
            0 -> switchFragment(mHomeFg)
            1 -> switchFragment(mManagerFg)
            2 -> switchFragment(mFinanceFrgm)
            3 -> switchFragment(mRechargeFrgm)
            4 -> switchFragment(mAdsMineFrgm)
        }
    }

    /**
     * The identity check makes reselecting the shown fragment do nothing. Otherwise the current
     * fragment is hidden in the same transaction that adds the new one on its first visit or shows
     * it later. For example, home→finance→home adds finance, then shows the still-added home with
     * its state kept.
     */
    private fun switchFragment(fragment: Fragment) {
        if (mFragment !== fragment) {
            if (!fragment.isAdded) {
                supportFragmentManager.beginTransaction().hide(mFragment).add(R.id.frameLayout, fragment).commit()
            } else {
                supportFragmentManager.beginTransaction().hide(mFragment).show(fragment).commit()
            }
            mFragment = fragment
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private var backTime: Long = 0

    /**
     * Only back is intercepted, and the first press always toasts because the clock is far past 0.
     * With a toast at 5000 ms, a press at 5600 (gap 600, not over 1000) falls through to the
     * default handling. A press at 6200 instead shows the toast again and restarts the window.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - backTime > 1000) {
                backTime = currentTime
                ToastUtils.showShort("再按一次退出")
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops EventBus from delivering events to a destroyed activity or holding
        // on to it.
        EventBus.getDefault().unregister(this)
    }

    /**
     * event.status is used as a tab position, so it matches onTabSelected's 0–4 mapping. Selecting
     * through the bar keeps the highlighted tab in step with the fragment shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jumpFrgm(event: JumpFrgm) {
        mBottomNavigationBar.selectTab(event.status)
    }

    companion object Factory {
        /**
         * Lets callers write AdsMainAct(activity) to open the screen; the transition is set right
         * after startActivity so it applies to this launch.
         */
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, AdsMainAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right,R.anim.stay_300)
        }
    }
}
