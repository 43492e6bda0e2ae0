/*
 * Tests login, the first-login member notice, registration of both account kinds, the
 * forgotten-password form, session expiry, logout and press-back-twice to exit. Screens are driven
 * through small local helpers: type and click on an activity, idle for a number of main-looper
 * milliseconds, and settle, which lets any request sent come back before the screen is read. Login
 * results are checked in three places: the stored SPUtils keys, Settings, and the next started
 * intent. Tests that cover both the advertiser and the website owner run the same steps once per
 * user and main-screen class.
 */
package com.obranix.advert.start

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.blankj.utilcode.util.SPUtils
import com.obranix.advert.ADS_USER
import com.obranix.advert.AppTest
import com.obranix.advert.PASSWORD
import com.obranix.advert.R
import com.obranix.advert.SPKey
import com.obranix.advert.Settings
import com.obranix.advert.WEB_USER
import com.obranix.advert.dialog.ServerQQDialog
import com.obranix.advert.page.forgetpassword.ForgetPsdAct
import com.obranix.advert.page.login.LoginAct
import com.obranix.advert.page.main.AdsMainAct
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.page.register.RegisterAct
import com.obranix.advert.page.website.WebsiteAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Login, member notice, register, forgotten password, session expiry, logout and back to exit. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {

    /**
     * Runs main-looper tasks due within the next ms milliseconds of the looper's clock, so timers
     * such as the notice countdown advance without real waiting.
     */
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * Null when no toast has been shown yet.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Lets a request the app may have sent come back; afterwards the screen is read. */
    private fun settle() = repeat(20) { idle(0); Thread.sleep(15) }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * A fresh login screen is launched on every call and returned before any answer, so callers
     * wait for it to finish themselves.
     */
    private fun login(user: String, password: String = PASSWORD): LoginAct = launch(LoginAct::class.java).apply {
        type(R.id.etAccount, user)
        type(R.id.etPsd, password)
        click(R.id.btnLogin)
    }

    @Test
    fun loginRefusesBadInputAndWrongPassword() {
        val screen = launch(LoginAct::class.java)
        // Three local rules: empty account, empty password, and a five-character password that is
        // too short.
        for ((account, password, tip) in listOf(Triple("", PASSWORD, "账号不能为空"), Triple(ADS_USER, "", "密码不能为空"),
                Triple(ADS_USER, "12345", "密码位数不够"))) {
            screen.type(R.id.etAccount, account)
            screen.type(R.id.etPsd, password)
            screen.click(R.id.btnLogin)
            settle()
            assertEquals("no request sent, its own toast stays", tip, toast())
        }
        // The account left over from the last pass is the advertiser, so this six-character wrong
        // password passes the local checks and reaches the server.
        screen.type(R.id.etPsd, "654321")
        screen.click(R.id.btnLogin)
        waitFor("server's answer") { toast() == "账号或密码错误" }
        assertFalse(screen.isFinishing)
        assertNull(nextStarted())
        // A refused login leaves the stored token empty.
        assertEquals("", SPUtils.getInstance().getString(SPKey.header_token))
        offline { screen.click(R.id.btnLogin) }                    // no server: the login fails quietly
        assertFalse(screen.isFinishing)
    }

    @Test
    fun loginFirstTimeShowsMemberNoticeThatOpensMain() {
        val screen = login(ADS_USER)
        waitFor("login") { screen.isFinishing }
        assertEquals(ADS_USER, SPUtils.getInstance().getString(SPKey.header_username))
        // The advertiser login stores utype "1"; the web account registered later reads "2" from
        // Settings.
        assertEquals("1", SPUtils.getInstance().getString(SPKey.header_utype))
        assertTrue(SPUtils.getInstance().getString(SPKey.header_token).isNotEmpty())
        val intent = nextStarted()!!
        assertEquals(WebsiteAct::class.java.name, intent.component!!.className)
        // The first login opens the member notice instead of the main screen, with the page passed
        // as the "url" extra.
        assertEquals(Settings.html_member_tip, intent.getStringExtra("url"))

        val notice: WebsiteAct = follow(intent)
        assertEquals(Settings.html_member_tip, shadowOf(notice.findViewById<WebView>(R.id.mWebsite)).lastLoadedUrl)
        val agree = notice.findViewById<TextView>(R.id.mBtnAgree)
        val box = notice.findViewById<CheckBox>(R.id.mCheckBox)
        assertEquals(View.VISIBLE, box.visibility)
        // Checking the box starts the countdown. One second later the label reads 4, and four
        // seconds after that it is back to plain "同意".
        box.performClick()
        idle(1000)
        assertEquals("同意（倒计时4）", agree.text.toString())
        // Tapping during the countdown starts nothing.
        agree.performClick()
        assertNull("nothing before the countdown ends", nextStarted())
        idle(4000)
        assertEquals("同意", agree.text.toString())
        // This click unchecks the box, so "agree" is ignored and the agreed flag is still false.
        box.performClick()
        agree.performClick()
        assertNull("nothing with the box unchecked", nextStarted())
        assertFalse(SPUtils.getInstance().getBoolean(SPKey.member_tip))
        box.performClick()
        agree.performClick()
        assertEquals(AdsMainAct::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(SPUtils.getInstance().getBoolean(SPKey.member_tip))
        assertTrue(notice.isFinishing)

        // With the flag reset, the website owner's login shows its own notice page instead.
        SPUtils.getInstance().put(SPKey.member_tip, false)
        val webNotice = login(WEB_USER)
        waitFor("web login") { webNotice.isFinishing }
        assertEquals(Settings.html_web_member_tip, nextStarted()!!.getStringExtra("url"))

        // With the flag set, the login goes straight to the main screen.
        SPUtils.getInstance().put(SPKey.member_tip, true)
        val again = login(WEB_USER)
        waitFor("second login") { again.isFinishing }
        assertEquals("notice agreed: straight to the main screen", WebMainAct::class.java.name, nextStarted()!!.component!!.className)
    }

    private fun registerFrom(login: LoginAct, kind: Int): RegisterAct {
        login.click(R.id.tvRegister)
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming before an account kind is picked leaves the dialog open; picking a kind and
        // confirming closes it and starts the register screen.
        dialog.findViewById<View>(R.id.btnSuer).performClick()
        assertTrue("no kind chosen yet: the dialog stays", dialog.isShowing)
        dialog.findViewById<View>(kind).performClick()
        dialog.findViewById<View>(R.id.btnSuer).performClick()
        assertFalse(dialog.isShowing)
        return follow(nextStarted())
    }

    @Test
    fun registerBothKindsWithFieldRulesAndServicePick() {
        val login = launch(LoginAct::class.java)
        val web = registerFrom(login, R.id.rbWeb)
        // The website kind shows the site-address field and hides the company field.
        assertEquals(View.VISIBLE, web.findViewById<View>(R.id.etWebAddr).visibility)
        assertEquals(View.GONE, web.findViewById<View>(R.id.etCompany).visibility)
        // Valid values for every website field; each rule below replaces exactly one of them.
        val fields = listOf(R.id.etAccount to "web2@example.com", R.id.etPsd to "abcdef", R.id.etRePsd to "abcdef",
                R.id.etWebAddr to "https://www.example.net", R.id.etWebName to "新站", R.id.etQQ to "10001")
        val rules = listOf(
                mapOf(R.id.etAccount to "") to "账号不能为空",
                mapOf(R.id.etAccount to "web2") to "邮箱格式不正确",
                mapOf(R.id.etPsd to "") to "密码不能为空",
                mapOf(R.id.etPsd to "abcde") to "密码位数不小于6位",
                mapOf(R.id.etPsd to "a".repeat(21)) to "密码位数不超过20位",
                mapOf(R.id.etRePsd to "abcdeg") to "二次密码输入不同",
                mapOf(R.id.etWebAddr to "") to "网站地址不能为空",
                mapOf(R.id.etWebAddr to "www.example.net") to "网址必须是http://或https://开头",
                mapOf(R.id.etWebName to "") to "网站名称不能为空",
                mapOf(R.id.etQQ to "") to "QQ号码不能为空")
        for ((change, tip) in rules) {
            // Every field is retyped on each pass, so the single changed field is the only invalid
            // one. Failures show in the popup window rather than as a toast.
            fields.forEach { (id, text) -> web.type(id, change[id] ?: text) }
            web.click(R.id.btnSure)
            assertTrue(web.popWidow.isShowing)
            assertEquals(tip, web.tvPopView.text.toString())
        }
        // The valid values are restored and the popup is closed before the service pick and the
        // real submission.
        fields.forEach { (id, text) -> web.type(id, text) }
        web.popWidow.dismiss()

        web.click(R.id.tvServer)
        waitFor("service list") { ShadowDialog.getLatestDialog() is ServerQQDialog }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_report)
        // Lets pending layout run so the holder at adapter position 2 is bound before it is looked
        // up.
        idle(0)
        assertEquals(4, list.adapter!!.itemCount)
        val pick = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.rbServer)
        // The list row and the register screen show the same person in different text formats.
        assertEquals("小林:800001002(QQ)", pick.text.toString())
        pick.performClick()
        assertEquals("客服：小林 (QQ:800001002)", web.findViewById<TextView>(R.id.tvServer).text.toString())

        web.click(R.id.btnSure)
        waitFor("registered") { web.isFinishing }
        assertEquals("注册成功", toast())
        assertEquals("2", server.account("web2@example.com").yw_uid)
        val newLogin = login("web2@example.com", "abcdef")
        waitFor("new account logs in") { newLogin.isFinishing }
        assertEquals("2", Settings.utype)

        // The advertiser kind hides the site address; its company name ends up in the server
        // account's webname.
        val ads = registerFrom(launch(LoginAct::class.java), R.id.rbAds)
        assertEquals(View.GONE, ads.findViewById<View>(R.id.etWebAddr).visibility)
        ads.type(R.id.etAccount, "ads2@example.com")
        ads.type(R.id.etPsd, "abcdef")
        ads.type(R.id.etRePsd, "abcdef")
        ads.type(R.id.etCompany, "新公司")
        ads.click(R.id.btnSure)
        waitFor("advertiser registered") { ads.isFinishing }
        assertEquals("1", server.account("ads2@example.com").utype)
        assertEquals("新公司", server.account("ads2@example.com").webname)
    }

    @Test
    fun forgottenPasswordChecksAccount() {
        // Both checks here are local and answered by toast.
        launch(LoginAct::class.java).click(R.id.tvForgetPsd)
        val screen: ForgetPsdAct = follow(nextStarted())
        screen.click(R.id.btnSure)
        assertEquals("账号不能为空", toast())
        screen.type(R.id.etAccount, "ads")
        screen.click(R.id.btnSure)
        assertEquals("邮箱格式不正确", toast())
    }

    /**
     * The token has to be gone from Settings and its key removed from SPUtils entirely, not just
     * emptied.
     */
    private fun assertLoggedOutTo(main: Activity) {
        assertTrue(main.isFinishing)
        assertEquals(LoginAct::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("", Settings.token)
        assertFalse(SPUtils.getInstance().contains(SPKey.header_token))
    }

    @Test
    fun expiredSessionOpensLogin() {
        for ((user, cls) in listOf(ADS_USER to AdsMainAct::class.java, WEB_USER to WebMainAct::class.java)) {
            loginAs(user)
            // Tokens are expired before the main screen opens, so its first request gets the
            // expired answer and sends the user to login.
            server.expireTokens()
            val main = launch(cls)
            waitFor("expired answer") { main.isFinishing }
            assertLoggedOutTo(main)
        }
    }

    @Test
    fun logoutFromBothMineTabs() {
        for ((user, cls) in listOf(ADS_USER to AdsMainAct::class.java, WEB_USER to WebMainAct::class.java)) {
            loginAs(user)
            val main = launch(cls)
            main.findViewById<BottomNavigationBar>(R.id.mBottomNavigationBar).selectTab(4)
            // Lets the tab switch finish so the logout button exists before it is clicked.
            idle(0)
            main.click(R.id.outBtn)
            assertLoggedOutTo(main)
        }
    }

    @Test
    fun backTwiceClosesMainScreens() {
        for ((user, cls) in listOf(ADS_USER to AdsMainAct::class.java, WEB_USER to WebMainAct::class.java)) {
            loginAs(user)
            val main = launch(cls)
            fun back() {
                // A full press is a down followed by an up.
                main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            }
            back()
            assertEquals("再按一次退出", toast())
            assertFalse(main.isFinishing)
            // The screen times the presses by the wall clock, not the looper clock, so the test
            // sleeps for real. 1.1 s is past the one-second window.
            Thread.sleep(1100) // the screen reads the wall clock
            // Cleared so the next assertion sees a new toast and not the earlier one.
            ShadowToast.reset()
            back()
            assertEquals("a press over a second later only toasts again", "再按一次退出", toast())
            assertFalse(main.isFinishing)
            // 500 ms after the previous press is inside the window, so this press closes the
            // screen.
            Thread.sleep(500)
            back()
            assertTrue(main.isFinishing)
        }
    }
}
