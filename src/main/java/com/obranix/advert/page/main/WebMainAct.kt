/*
 * Hosts the five-tab website main screen and fetches webManager data once when it starts.
 * Bottom-bar positions 0–4 map to five fragments created with the activity. initViews builds the
 * bar and adds the home fragment. Each later tab choice goes through switchFragment, which hides
 * the current fragment and shows or first adds the new one, so each keeps its state. initDatas
 * caches the fetched data on BaseApp only when the reply passes the success check, storing an
 * empty list when the reply carries no data. Back must be pressed twice within a second to leave.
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
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.WebManagerResp
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.page.base.BaseApp
import com.obranix.advert.page.fragment.WebHomeFg
import com.obranix.advert.page.fragment.WebManagerFg
import com.obranix.advert.page.fragment.WebMineFg
import com.obranix.advert.page.fragment.datatable.WebDataFg
import com.obranix.advert.page.fragment.webcode.WebCodeFg
import com.obranix.advert.util.FunUtils
import com.obranix.advert.util.StatusBarUtil

import kotlinx.android.synthetic.main.act_web_main.*

class WebMainAct : BaseActivity(), OnTabSelectedListener {
    override fun getLayoutId(): Int {
        return R.layout.act_web_main
    }

    // Fragment currently in frameLayout; it is lateinit, so initViews must set it before
    // switchFragment runs.
    private lateinit var mFragment: Fragment
    // Built once and reused, so switching tabs hides and shows the same instance rather than
    // recreating it.
    private var mHomeFg = WebHomeFg()
    private var mDataFg = WebDataFg()
    private var mCodeFrgm = WebCodeFg()
    private var mWebFrgm = WebManagerFg()
    private var mMineFrgm = WebMineFg()

    override fun initStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initViews() {
        // Padding by the status bar height keeps the content below the status bar.
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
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

        // The addItem order fixes the positions onTabSelected uses: 0 home, 1 data, 2 code, 3 web,
        // 4 mine.
        mBottomNavigationBar.addItem(BottomNavigationItem(R.mipmap.tab_home_pre, "首页").setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.tab_home_nor)))
                .addItem(BottomNavigationItem(R.mipmap.tab_data_pre, "数据").setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.tab_data_nor)))
                .addItem(BottomNavigationItem(R.mipmap.tab_code_pre, "代码").setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.tab_code_nor)))
                .addItem(BottomNavigationItem(R.mipmap.tab_web_pre, "网站").setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.tab_web_nor)))
                .addItem(BottomNavigationItem(R.mipmap.tab_mine_pre, "我的").setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.tab_mine_nor)))
                .setFirstSelectedPosition(0)
                .setTabSelectedListener(this)
                .initialise()

        // Added directly instead of through switchFragment, because there is no current fragment
        // to hide yet.
        supportFragmentManager.beginTransaction().add(R.id.frameLayout, mHomeFg).commit()
        mFragment = mHomeFg
    }

    override fun initDatas() {
        // Nothing in this method writes to BaseApp unless the response code passes
        // FunUtils.isSuccess; otherwise BaseApp keeps whatever it held before.
        Api.getInstance()
                .webManager()
                .subscribe(object : SimpleEasySubscriber<WebManagerResp>() {
                    override fun onSuccess(t: WebManagerResp?) {
                        super.onSuccess(t)
                        // validToken runs on every reply before the success check, with this
                        // activity as its context.
                        FunUtils.validToken(t,this@WebMainAct)
                        if (FunUtils.isSuccess(t?.code)){

                            //缓存数据
                            t?.data?.let {BaseApp.getInstance().setWebManagerData(it)  }
                            t?.data?:BaseApp.getInstance().setWebManagerData(emptyList())
                        }
                    }
                })
    }

    override fun onTabReselected(position: Int) {

    }

    override fun onTabUnselected(position: Int) {

    }

    // Positions outside 0–4 match no branch and change nothing.
    override fun onTabSelected(position: Int) {
        when (position) {
            0 -> {
                switchFragment(mHomeFg)
            }
            1 -> {
                switchFragment(mDataFg)
            }
            2 -> {
                switchFragment(mCodeFrgm)
            }
            3 -> {
                switchFragment(mWebFrgm)
            }
            4 -> {
                switchFragment(mMineFrgm)
            }
        }
    }

    // The identity check makes reselecting a no-op. For example, home→code→home adds code on its
    // first visit while hiding home, then hides code and shows the still-added home with its state
    // intact.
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

    // Time in milliseconds of the last back press that showed the exit toast; 0 until the first
    // press.
    private var backTime: Long = 0

    // Only back is intercepted, and the first press always toasts because the clock is far past 0.
    // With a toast at 5000 ms, a press at 5600 (gap 600, not over 1000) falls through to the
    // default handling. A press at 6200 instead shows the toast again and restarts the window.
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

    companion object Factory {
        /**
         * Callers open the screen with WebMainAct(activity); the transition is set straight after
         * startActivity so it applies to this launch.
         */
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, WebMainAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
