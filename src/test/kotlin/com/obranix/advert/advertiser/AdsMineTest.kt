/*
 * Tests the advertiser's "mine" tab and the screens it opens: customer-service contact, profile
 * editing, feedback and password change. Each test starts from openMine. Screens that the app
 * starts by intent are captured with nextStarted and brought up with follow, and checks then read
 * toasts and view texts. Where the answer comes from the server, the test waits for it, and saved
 * changes are confirmed in the test server's account record. Form checks are triggered in the
 * order the screens apply them, so each step fixes one field before the next toast is expected.
 */
package com.obranix.advert.advertiser

import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.EditText
import com.obranix.advert.ADS_USER
import com.obranix.advert.PASSWORD
import com.obranix.advert.R
import com.obranix.advert.page.fragment.AdsMineFg
import com.obranix.advert.page.login.LoginAct
import com.obranix.advert.page.main.AdsMainAct
import com.obranix.advert.page.mine.AdsUserInfoAct
import com.obranix.advert.page.mine.ChangePswAct
import com.obranix.advert.page.mine.FeedbackAct
import com.obranix.advert.view.MineInfoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Mine tab, profile, feedback, change password: reached from the "mine" tab. */
@RunWith(RobolectricTestRunner::class)
class AdsMineTest : AdsAppTest() {

    /**
     * Selecting tab 4 of the main screen gives the "mine" tab; the main activity is returned so
     * callers can reach its fragment.
     */
    private fun openMine(): AdsMainAct = openMain().also { tab(it, 4) }

    @Test
    fun mineShowsNameAndCustomerServiceQQ() {
        val main = openMine()
        val v = main.fragment<AdsMineFg>().view!!
        assertEquals(ADS_USER, v.text(R.id.mNameTv))
        // The customer-service name and number are filled in only after the server answers.
        waitFor("customer service") { v.text(R.id.onlineTv) == "小周(QQ:800001001)" }

        v.click(R.id.onlineTv)
        // No QQ package is installed yet, so the click only toasts and starts nothing.
        assertEquals("未安装QQ客户端", toast())

        // Once a package with this name is registered through the shadow package manager, the same
        // click starts a view intent. The uin in that intent is the number shown on the line.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        v.click(R.id.onlineTv)
        val chat = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, chat.action)
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800001001", chat.dataString)
    }

    @Test
    fun profileLoadsRefusesAndSaves() {
        val main = openMine()
        main.fragment<AdsMineFg>().view!!.click(R.id.mUserBtn)
        // The intent is kept so the profile screen can be opened from it again after the save.
        val intent = nextStarted()
        var info: AdsUserInfoAct = follow(intent)
        val field = { a: AdsUserInfoAct, id: Int -> a.findViewById<MineInfoView>(id) }
        waitFor("profile") { info.text(R.id.mUserName) == ADS_USER }
        assertEquals(listOf("示例科技有限公司", "http://www.example.com", "张明", "13800000001", "20240101"),
                listOf(R.id.mCompanyName, R.id.mCompanyUrl, R.id.mContacts, R.id.mTelPhone, R.id.mQQ).map { field(info, it).tvRight })

        info.click(R.id.btnSure)
        // Submitting without any change is refused before a blank field is even checked.
        assertEquals("请修改后提交", toast())
        val contacts = field(info, R.id.mContacts).findViewById<EditText>(R.id.etRight)
        contacts.setText("")
        info.click(R.id.btnSure)
        assertEquals("联系人不能为空", toast())

        contacts.setText("王强")
        info.click(R.id.btnSure)
        waitFor("saved") { toast() == "修改成功" }
        // The server's account record, not just the screen, holds the new contact name.
        assertEquals("王强", server.account(ADS_USER).realname)

        // A fresh profile screen from the same intent loads from the server again, so it shows the
        // saved value.
        info = follow(intent)
        waitFor("reloaded") { field(info, R.id.mContacts).tvRight == "王强" }
    }

    @Test
    fun feedbackChecksBothFields() {
        val main = openMine()
        main.fragment<AdsMineFg>().view!!.click(R.id.feedbackTv)
        val fb: FeedbackAct = follow(nextStarted())
        fb.click(R.id.btnSure)
        assertEquals("请输入联系方式", toast())
        fb.findViewById<EditText>(R.id.mContact).setText("13800000001")
        fb.click(R.id.btnSure)
        assertEquals("请输入反馈内容", toast())
        fb.findViewById<EditText>(R.id.mContext).setText("报表希望能导出")
        fb.click(R.id.btnSure)
        assertEquals("反馈成功", toast())
        // A successful submission also closes the feedback screen.
        assertTrue(fb.isFinishing)
    }

    @Test
    fun changePasswordChecksThenChangesOnServer() {
        val main = openMine()
        main.fragment<AdsMineFg>().view!!.click(R.id.changePswTv)
        val act: ChangePswAct = follow(nextStarted())
        // All three fields are set on every call so no value from an earlier attempt carries over.
        // The result is the latest toast at the time of the click; server answers arrive later and
        // are awaited separately.
        fun submit(old: String, new: String, sure: String): String? {
            act.findViewById<EditText>(R.id.mOldPsw).setText(old)
            act.findViewById<EditText>(R.id.mNewPsw).setText(new)
            act.findViewById<EditText>(R.id.mSurePsw).setText(sure)
            act.click(R.id.btnSure)
            return toast()
        }
        assertEquals("旧密码不能为空", submit("", "abcdef", "abcdef"))
        // Mismatched confirmation is checked before length, so the length case below repeats "abc"
        // in both fields to reach the length rule.
        assertEquals("两次密码输入不一致", submit(PASSWORD, "abcdef", "abcdeg"))
        assertEquals("密码不能小于6位", submit(PASSWORD, "abc", "abc"))

        // A six-digit wrong old password passes every local check, so only the server can refuse
        // it, and the stored password stays the same.
        submit("999999", "abcdef", "abcdef")
        waitFor("server's refusal") { toast() == "原密码错误" }
        assertEquals(PASSWORD, server.account(ADS_USER).password)

        submit(PASSWORD, "abcdef", "abcdef")
        waitFor("changed") { toast() == "修改成功" }
        assertTrue(act.isFinishing)

        // The new password logs in.
        val login = launch(LoginAct::class.java)
        login.findViewById<EditText>(R.id.etAccount).setText(ADS_USER)
        login.findViewById<EditText>(R.id.etPsd).setText("abcdef")
        login.click(R.id.btnLogin)
        waitFor("login") { login.isFinishing }
        assertEquals(AdsMainAct::class.java.name, nextStarted()!!.component!!.className)
    }
}
