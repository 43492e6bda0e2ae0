package com.obranix.advert

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.obranix.advert.bean.LoginResp
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Shared by the tests: one server replacement per class loader, the app pointed at it, a clean state per test. */
object TestServer {
    val server: StubServer = StubServer().start(0)

    init {
        System.setProperty("advert.base_url", server.baseUrl)
    }
}

const val ADS_USER = "ads@example.com"
const val WEB_USER = "web@example.com"
const val PASSWORD = "123456"

abstract class AppTest {
    val server: StubServer get() = TestServer.server

    @Before
    fun resetState() {
        server.reset()
        Settings.clearAccount()
        Settings.Account_Type = AccountType.ADVERT_ACCOUNT
        SPUtils.getInstance().remove(SPKey.member_tip)
    }

    /** Runs the main looper until [done] holds, letting the app's requests to the server finish. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(15)
        }
    }

    /** Logs in at the server as the app does and saves the session the way LoginAct does. */
    fun loginAs(username: String, memberTip: Boolean = true) {
        val body = FormBody.Builder().add("action", "login").add("username", username).add("password", PASSWORD).build()
        val json = OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "appapi/ajax.php").post(body).build())
                .execute().body()!!.string()
        Settings.cacheToken(Gson().fromJson(json, LoginResp::class.java))
        SPUtils.getInstance().put(SPKey.member_tip, memberTip)
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** Opens [cls] while the server holds its answers, lets [onScreen] act on it, leaves (destroys) it, then lets the
     *  answers come: none may end in an uncaught exception on the main thread, which on a device ends the app. */
    fun <T : Activity> leaveBeforeAnswers(cls: Class<T>, onScreen: (T) -> Unit = {}) = noCrash {
        server.hold()
        val controller = Robolectric.buildActivity(cls).setup()
        onScreen(controller.get())
        waitFor("request sent") { server.held() > 0 }
        controller.pause().stop().destroy()
        server.release()
        waitFor("answered") { server.held() == 0 }
        idleFor(600)
    }

    /** Runs [block] with the server stopped, as on a network that reaches nothing; none may end in an uncaught exception. */
    fun offline(block: () -> Unit) = noCrash {
        val port = java.net.URI(server.baseUrl).port
        server.stop()
        try {
            block()
            idleFor(600)
        } finally {
            server.start(port)
        }
    }

    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) waitFor { true }
    }

    private fun noCrash(block: () -> Unit) {
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try {
            block()
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** The activity the app started last (from any screen), as a class. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Starts the activity that [intent] names, as the system would. */
    fun <T : Activity> follow(intent: Intent?): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
