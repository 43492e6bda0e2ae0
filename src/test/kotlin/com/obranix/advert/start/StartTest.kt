/*
 * Drives the splash and guide screens under Robolectric, moving the main looper's clock by hand so
 * that timed steps run at chosen moments. After each step it reads the class of the next started
 * activity. The splash tests check the 2 s countdown and the skip tap. They also check how the
 * session set by loginAs decides between guide, login and the two main screens. The guide test
 * pages through the pager and checks the next button, the dot indicator and where the button
 * leads.
 */
package com.obranix.advert.start

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RelativeLayout
import com.obranix.advert.ADS_USER
import com.obranix.advert.AppTest
import com.obranix.advert.R
import com.obranix.advert.WEB_USER
import com.obranix.advert.page.login.LoginAct
import com.obranix.advert.page.main.AdsMainAct
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.page.splash.GuideAct
import com.obranix.advert.page.splash.SplashAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Splash and guide. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /**
     * Runs every main-looper message due within ms; the splash countdown moves only through these
     * calls.
     */
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * Class name of the intent nextStarted gives, or null when it gives none.
     */
    private fun started() = nextStarted()?.component?.className

    @Test
    fun splashCountsDownToGuideOrSkipsOnTap() {
        val splash = launch(SplashAct::class.java)
        // 1500 ms is still inside the 2 s countdown; the further 700 ms (2200 in all) passes its
        // end, so the guide opens.
        idle(1500)
        assertNull("nothing opens before the 2 s countdown ends", started())
        idle(700)
        assertEquals(GuideAct::class.java.name, started())
        assertTrue(splash.isFinishing)

        val tapped = launch(SplashAct::class.java)
        tapped.findViewById<View>(R.id.mSkipView).performClick()
        assertEquals(GuideAct::class.java.name, started())
        assertTrue(tapped.isFinishing)
        // After the tap, 2500 ms covers the moment the countdown would have ended; the null proves
        // that no second screen opens then.
        idle(2500)
        assertNull("the countdown's end opens nothing a second time", started())
    }

    @Test
    fun splashOpensScreenOfSavedSession() {
        loginAs(ADS_USER)
        launch(SplashAct::class.java)
        // 2100 ms is just past the countdown, so the splash decides by the saved session: an ads
        // user gets the ads main screen, a web user the web main screen.
        idle(2100)
        assertEquals(AdsMainAct::class.java.name, started())

        loginAs(WEB_USER)
        launch(SplashAct::class.java)
        idle(2100)
        assertEquals(WebMainAct::class.java.name, started())

        loginAs(WEB_USER, memberTip = false)
        // The skip tap takes the same decision without waiting; with memberTip false the session
        // alone is not enough and login opens.
        launch(SplashAct::class.java).findViewById<View>(R.id.mSkipView).performClick()
        assertEquals("member notice not yet agreed: login", LoginAct::class.java.name, started())
    }

    @Test
    fun guideButtonOnLastPageOpensLoginOrMain() {
        val guide = launch(GuideAct::class.java)
        val pager = guide.findViewById<ViewPager>(R.id.mIn_vp)
        val button = guide.findViewById<View>(R.id.mBtn_next)
        val dots = guide.findViewById<View>(R.id.mLight_dots)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.GONE, button.visibility)
        pager.setCurrentItem(1, false)
        idle(100)
        assertEquals(View.GONE, button.visibility)
        // The dot's leftMargin on page 1 is one step; on page 2 it must be exactly twice that, so
        // the dot sits at 0, 1 and 2 steps.
        val oneStep = (dots.layoutParams as RelativeLayout.LayoutParams).leftMargin
        assertTrue("the light dot moves with the page", oneStep > 0)
        pager.setCurrentItem(2, false)
        idle(100)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(2 * oneStep, (dots.layoutParams as RelativeLayout.LayoutParams).leftMargin)
        // Going back to page 0 must hide the button again, so its visibility follows the current
        // page rather than staying on once shown.
        pager.setCurrentItem(0, false)
        idle(100)
        assertEquals(View.GONE, button.visibility)
        pager.setCurrentItem(2, false)
        idle(100)
        button.performClick()
        assertEquals(LoginAct::class.java.name, started())
        assertTrue(guide.isFinishing)

        // With a web session the same last-page button opens the web main screen instead of login.
        loginAs(WEB_USER)
        val again = launch(GuideAct::class.java)
        again.findViewById<ViewPager>(R.id.mIn_vp).setCurrentItem(2, false)
        idle(100)
        again.findViewById<View>(R.id.mBtn_next).performClick()
        assertEquals(WebMainAct::class.java.name, started())
    }
}
