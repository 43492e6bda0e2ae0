/*
 * Covers the web account's mine tab: closing records, the profile form, the password change and
 * the member notice page, on a screen configured 2000dp tall. mine logs in and opens tab 4;
 * profile opens the info screen and waits for its loaded values. Saved changes are checked in the
 * test server's account state, not only in the toasts. The second test covers the refusals: an
 * empty name, no change left, and a wrong old password.
 */
package com.obranix.advert.website

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.obranix.advert.AppTest
import com.obranix.advert.R
import com.obranix.advert.Settings
import com.obranix.advert.WEB_USER
import com.obranix.advert.page.closingrecord.ClosingRecordAct
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.page.mine.ChangePswAct
import com.obranix.advert.page.mine.WebUserInfoAct
import com.obranix.advert.page.website.WebsiteAct
import com.obranix.advert.view.MineInfoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class WebMineTest : AppTest() {
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * The Activity overload searches its decor view, so both overloads share one lookup.
     */
    private fun text(a: android.app.Activity, id: Int) = text(a.window.decorView, id)
    /**
     * Profile rows are MineInfoView, whose editable value is the etRight child.
     */
    private fun field(a: WebUserInfoAct, id: Int) = a.findViewById<MineInfoView>(id).findViewById<EditText>(R.id.etRight)
    /**
     * Opens the bank chooser and taps the given option in the newest dialog.
     */
    private fun bank(a: WebUserInfoAct, option: Int) {
        a.findViewById<View>(R.id.mBankName).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
    }

    private fun mine(): WebMainAct {
        loginAs(WEB_USER)
        val main = launch(WebMainAct::class.java)
        main.tab(4)
        return main
    }

    private fun profile(main: WebMainAct): WebUserInfoAct {
        main.findViewById<View>(R.id.mUserBtn).performClick()
        val info: WebUserInfoAct = follow(nextStarted())
        // A filled bank name marks the profile as loaded, so later edits compare against the
        // loaded values.
        waitFor("profile") { text(info, R.id.mBankName).isNotEmpty() }
        return info
    }

    @Test
    fun mineRecordsProfilePasswordAndNotice() {
        val main = mine()
        assertEquals(WEB_USER, text(main, R.id.mNameTv))
        waitFor("member QQ") { text(main, R.id.onlineTv) == "小林(QQ:800001002)" }

        main.findViewById<View>(R.id.recordTv).performClick()
        val records: ClosingRecordAct = follow(nextStarted())
        val rows = records.findViewById<RecyclerView>(R.id.recyclerView)
        // The test account has three closing records.
        waitFor("records") { rows.childCount == 3 }
        val unsettled = rows.getChildAt(0).findViewById<TextView>(R.id.tvClosingStatus)
        assertEquals("结算状态：未结算", unsettled.text.toString())
        // An unsettled status is drawn in the color _FF5331.
        assertEquals(records.resources.getColor(R.color._FF5331), unsettled.currentTextColor)
        assertEquals("应付金额：￥271.66", text(rows.getChildAt(1), R.id.tvShouldPay))

        val info = profile(main)
        assertEquals("李华" to "工商银行", field(info, R.id.mName).text.toString() to text(info, R.id.mBankName))
        // Submitting with nothing changed only shows the no-change toast.
        info.findViewById<View>(R.id.btnSure).performClick()
        assertEquals("请修改后提交", ShadowToast.getTextOfLatestToast())
        field(info, R.id.mQQ).setText("30303030")
        bank(info, R.id.tvPlant2)
        assertEquals("建设银行", text(info, R.id.mBankName))
        info.findViewById<View>(R.id.btnSure).performClick()
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // The server now holds the new QQ value and bank code 2 for the tvPlant2 choice.
        assertEquals("30303030" to "2", server.account(WEB_USER).qq to server.account(WEB_USER).bank)

        main.findViewById<View>(R.id.changePswTv).performClick()
        val psw: ChangePswAct = follow(nextStarted())
        psw.findViewById<EditText>(R.id.mOldPsw).setText("123456")
        psw.findViewById<EditText>(R.id.mNewPsw).setText("654321")
        psw.findViewById<EditText>(R.id.mSurePsw).setText("654321")
        psw.findViewById<View>(R.id.btnSure).performClick()
        // Success finishes the screen, and the server keeps the new password.
        waitFor("password changed") { psw.isFinishing }
        assertEquals("654321", server.account(WEB_USER).password)

        main.findViewById<View>(R.id.VIPTv).performClick()
        val notice: WebsiteAct = follow(nextStarted())
        assertEquals("会员须知", notice.intent.getStringExtra("title"))
        // The notice page gets its title as an extra and loads Settings.html_web_member_tip into
        // its WebView.
        assertEquals(Settings.html_web_member_tip, shadowOf(notice.findViewById<WebView>(R.id.mWebsite)).lastLoadedUrl)
    }

    @Test
    fun profileChecksAndBankCodes() {
        val main = mine()
        val info = profile(main)
        // An empty real name is refused before anything else is checked.
        field(info, R.id.mName).setText("")
        info.findViewById<View>(R.id.btnSure).performClick()
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast())
        // Putting back the loaded name and bank leaves no change, so the submit is refused again.
        field(info, R.id.mName).setText("李华")                     // back to the loaded value: no change left
        bank(info, R.id.tvPlant1)                                  // the loaded bank again
        info.findViewById<View>(R.id.btnSure).performClick()
        assertEquals("请修改后提交", ShadowToast.getTextOfLatestToast())
        bank(info, R.id.tvPlant8)                                  // "其它" must save as code 7
        info.findViewById<View>(R.id.btnSure).performClick()
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // tvPlant8 saves as 7, while tvPlant2 saved as 2 above.
        assertEquals("7", server.account(WEB_USER).bank)

        main.findViewById<View>(R.id.changePswTv).performClick()
        val psw: ChangePswAct = follow(nextStarted())
        psw.findViewById<EditText>(R.id.mOldPsw).setText("999999")
        psw.findViewById<EditText>(R.id.mNewPsw).setText("654321")
        psw.findViewById<EditText>(R.id.mSurePsw).setText("654321")
        psw.findViewById<View>(R.id.btnSure).performClick()
        // A wrong old password shows the refusal toast, keeps the screen open and leaves the
        // server password unchanged.
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertFalse(psw.isFinishing)
        assertEquals("123456", server.account(WEB_USER).password)
    }
}
