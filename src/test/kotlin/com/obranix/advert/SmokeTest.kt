package com.obranix.advert

import android.widget.Button
import android.widget.EditText
import com.obranix.advert.page.login.LoginAct
import com.obranix.advert.page.main.AdsMainAct
import com.obranix.advert.page.splash.GuideAct
import com.obranix.advert.page.splash.SplashAct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SmokeTest : AppTest() {
    @Test
    fun splashOpensGuide() {
        val splash = launch(SplashAct::class.java)
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(GuideAct::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun loginOpensMain() {
        com.blankj.utilcode.util.SPUtils.getInstance().put(SPKey.member_tip, true)
        val login = launch(LoginAct::class.java)
        login.findViewById<EditText>(R.id.etAccount).setText(ADS_USER)
        login.findViewById<EditText>(R.id.etPsd).setText(PASSWORD)
        login.findViewById<Button>(R.id.btnLogin).performClick()
        waitFor("main") { login.isFinishing }
        val main: AdsMainAct = follow(nextStarted())
        waitFor { false.not() }
    }
}
