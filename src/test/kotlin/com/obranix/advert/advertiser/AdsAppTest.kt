package com.obranix.advert.advertiser

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obranix.advert.ADS_USER
import com.obranix.advert.AppTest
import com.obranix.advert.page.main.AdsMainAct
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** The advertiser's screens as a user reaches them: logged in as the seeded advertiser, AdsMainAct and its bottom tabs. */
abstract class AdsAppTest : AppTest() {

    /** FileProvider keeps its roots in a static cache, which would still name an earlier test's storage directory. */
    @Before
    fun forgetFileProviderRoots() {
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /** Logs in as the seeded advertiser and opens the main screen as the login screen does. */
    fun openMain(): AdsMainAct {
        loginAs(ADS_USER)
        return launch(AdsMainAct::class.java)
    }

    /** Taps tab [i] (0 home, 1 ads, 2 finance, 3 recharge, 4 mine) of the bottom bar. */
    fun tab(main: AdsMainAct, i: Int) {
        val items = main.findViewById<ViewGroup>(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)
        items.getChildAt(i).performClick()
        ShadowLooper.idleMainLooper()
    }

    inline fun <reified T : Fragment> FragmentActivity.fragment(): T =
            supportFragmentManager.fragments.filterIsInstance<T>().first()

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
    fun Dialog.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The row views of a list, laid out on a tall screen so every row is bound. */
    fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        return (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The text of [id] in every row of the list. */
    fun RecyclerView.column(id: Int): List<String> = rows().map { it.text(id).trim() }

    /** The file behind a content uri of the app's FileProvider ("external" root: the external storage directory). */
    fun providerFile(uri: Uri): File {
        assertEquals("com.obranix.advert.provider", uri.authority)
        return File(Environment.getExternalStorageDirectory(), uri.path!!.removePrefix("/external/"))
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Idles the looper for a while, letting a request (if one was sent) come back. */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }
}
