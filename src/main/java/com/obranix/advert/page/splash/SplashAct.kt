/*
 * Runs a 2-second splash countdown shown on the mSkipView ring, then leaves for the guide, login
 * or a main screen, either when time runs out or when the ring is tapped. countDown reschedules
 * itself every 16 ms, and mHasFinish makes sure the timer and the tap navigate only once.
 */
package com.obranix.advert.page.splash

import android.text.TextUtils

import com.blankj.utilcode.util.SPUtils
import com.obranix.advert.R
import com.obranix.advert.SPKey
import com.obranix.advert.Settings
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.page.login.LoginAct
import com.obranix.advert.page.main.AdsMainAct
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.util.StatusBarUtil
import kotlinx.android.synthetic.main.act_splash.*

class SplashAct : BaseActivity() {
    override fun getLayoutId() = R.layout.act_splash

    private var mHasFinish: Boolean = false

    override fun initStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun initDatas() {

    }

    override fun initViews() {

        // 开始闪屏计时 2S
        countDown(2000, 0)

        mSkipView.setOnClickListener {
            jump2Main()
        }

    }

    // Each call posts one runnable that either finishes or schedules the next step with 16 ms more
    // elapsed. With 2000 ms this takes 125 steps, plus any scheduling delay. If mSkipView is null,
    // nothing is posted.
    fun countDown(countDownTime: Int, currentTime: Int) {
        mSkipView?.apply {
            postDelayed({
                if (currentTime >= countDownTime) {
                    mSkipView?.setProgress(1f)
                    jump2Main()
                } else {
                    mSkipView?.setProgress(currentTime.toFloat() / countDownTime)
                    countDown(countDownTime, currentTime + 16)
                }
            }, 16)
        }
    }

    fun jump2Main() {
        if (!mHasFinish) {
            mHasFinish = true
            // An empty username goes to the guide. Otherwise, a false member_tip goes to login, a
            // stored token goes to a main screen chosen by user type, and anything else goes to
            // login.
            if (TextUtils.isEmpty(Settings.username)) {
                GuideAct.invoke(this)
            } else {
                if (!SPUtils.getInstance().getBoolean(SPKey.member_tip)) {
                    LoginAct.invoke(this)
                } else if (SPUtils.getInstance().contains(SPKey.header_token)) {
                    if (SPUtils.getInstance().getString(SPKey.header_utype) == "1") {
                        AdsMainAct.Factory.invoke(this)
                    } else {
                        WebMainAct.Factory.invoke(this)
                    }
                } else {
                    LoginAct.invoke(this)
                }
            }
            finish()
        }
    }
}
