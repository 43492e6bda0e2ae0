package com.obranix.advert.website

import android.app.Activity
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.ViewGroup
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.google.gson.Gson
import com.obranix.advert.AppTest
import com.obranix.advert.R
import com.obranix.advert.Settings
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf

/** Asks the server replacement directly, with the saved session: the oracle for what a screen should show. */
fun <T> AppTest.ask(path: String, cls: Class<T>, vararg form: Pair<String, String>): T {
    val req = Request.Builder().url(server.baseUrl + path).header("token", Settings.token).header("username", Settings.username)
    if (form.isNotEmpty()) req.post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build())
    return Gson().fromJson(OkHttpClient().newCall(req.build()).execute().body()!!.string(), cls)
}

/** Taps bottom tab [i] of a main screen as a user does, and lets the fragment switch run. */
fun Activity.tab(i: Int) {
    findViewById<BottomNavigationBar>(R.id.mBottomNavigationBar)
            .findViewById<ViewGroup>(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container).getChildAt(i).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

inline fun <reified T : Fragment> FragmentActivity.fragment(): T = supportFragmentManager.fragments.filterIsInstance<T>().first()
