/*
 * Shows a web page in a WebView, with an agreement checkbox and button that appear only when the
 * caller passes showAgree. The companion invoke puts url, title and showAgree into the launch
 * intent, and initViews reads them back. When the title equals the member notice title, a
 * one-second countdown on the agree button gates acceptance. Once it ends, a checked box records
 * the notice as accepted, opens the main screen for the stored user type, and closes the login
 * screen and this one.
 */
package com.obranix.advert.page.website

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CompoundButton
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.obranix.advert.R
import com.obranix.advert.SPKey
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.page.login.LoginAct
import com.obranix.advert.page.main.AdsMainAct
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.view.TitleView
import kotlinx.android.synthetic.main.act_website.*

class WebsiteAct : BaseActivity() {

    // Seconds left before the notice can be accepted; showCountTime lowers it once per second, and
    // the checked-change listener only recolors the button after it reaches 0.
    var countDown = 5

    override fun getLayoutId(): Int {
        return R.layout.act_website
    }

    override fun initViews() {
        mTitleView.setOnLeftClick(object : TitleView.OnLeftClick {
            override fun onClick(v: View) {
                finish()
            }
        })
        mCheckBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val isChecked = mCheckBox.isChecked
                if (isChecked) {
                    mBtnAgree.setBackgroundResource(R.drawable.sel_rect_primary)
                } else {
                    mBtnAgree.setBackgroundResource(R.drawable.sel_rect_grey)
                }
            }
        })
        // Closes the page only when the box is checked and the label already reads the final agree
        // text; in the notice flow, showCountTime replaces this listener at the moment it sets
        // that text.
        mBtnAgree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val isChecked = mCheckBox.isChecked
                if (isChecked) {
                    val btnText = mBtnAgree.text
                    if (btnText == "同意") {
                        finish()
                    }
                }
            }
        })

        val title = intent.getStringExtra("title")
        // Only the member notice page gets the countdown; every other title keeps the listeners
        // above.
        if (title == "会员须知") {
            mCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // While the countdown runs, a change to the checked state leaves the color
                    // alone.
                    if (countDown == 0) {
                        if (isChecked) {
                            mBtnAgree.setBackgroundResource(R.drawable.sel_rect_primary)
                        } else {
                            mBtnAgree.setBackgroundResource(R.drawable.sel_rect_grey)
                        }
                    }
                }
            })
            showCountTime()
        }

        mTitleView.setTitle(intent.getStringExtra("title"))
        val url = intent.getStringExtra("url")
        // Defaults to false, so pages opened without the flag show neither the checkbox nor the
        // button.
        val showAgree: Boolean = intent.getBooleanExtra("showAgree", false)
        if (showAgree) {
            mCheckBox.visibility = View.VISIBLE
            mBtnAgree.visibility = View.VISIBLE
        } else {
            mCheckBox.visibility = View.GONE
            mBtnAgree.visibility = View.GONE
        }
        mWebsite.loadUrl(url)
        val settings = mWebsite.settings
        settings.javaScriptEnabled = true
        //解决缓存问题
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebsite.webViewClient = object : WebViewClient() {
            // Every link loads in this same WebView, and returning true keeps the system from
            // handling navigation itself; links ending in .apk are also handed to an external
            // ACTION_VIEW handler, and a failure to start it is ignored.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                if (url.endsWith(".apk")) {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivity(intent)   //如果用户没有WEB浏览器，这里可能会出异常
                    } catch (ex: Exception) {

                    }

                }
                return true
            }

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                // Logs the URL of each resource the page requests, at error level under the tag
                // url.
                Log.e("url", url)
            }
        }
    }

    override fun initDatas() {
    }

    // Re-posts itself on the button every 1000 ms until countDown hits 0: from 5, the label shows
    // 4, 3, 2 and 1, then switches to the final agree text after about five seconds.
    fun showCountTime() {
        mBtnAgree.postDelayed(object : Runnable {
            override fun run() {
                countDown--
                if (countDown == 0) {
                    mBtnAgree.text = "同意"
                    //解决出现该问题之前，已经点击了协议同意
                    if (mCheckBox.isChecked) {
                        mBtnAgree.setBackgroundResource(R.drawable.sel_rect_primary)
                    }
                    // From here on, a checked box completes acceptance instead of only closing the
                    // page.
                    mBtnAgree.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (mCheckBox.isChecked) {
                                val utype = SPUtils.getInstance().getString(SPKey.header_utype)
                                // A stored user type of "1" opens AdsMainAct; any other value,
                                // including an absent one, opens WebMainAct.
                                if (utype == "1") {
                                    AdsMainAct.invoke(this@WebsiteAct)
                                } else {
                                    WebMainAct.invoke(this@WebsiteAct)
                                }

                                SPUtils.getInstance().put(SPKey.member_tip, true)
                                // Closes the login screen if it is still in the back stack, so
                                // going back from the main screen does not return to it.
                                if (ActivityUtils.isActivityExistsInStack(LoginAct::class.java)) {
                                    ActivityUtils.finishActivity(LoginAct::class.java)
                                }
                                finish()
                            }
                        }
                    })
                } else {
                    mBtnAgree.text = "同意（倒计时" + countDown + "）"
                    showCountTime()
                }
            }

        }, 1000)
    }

    companion object {
        /**
         * Starts this screen with the extras that initViews reads and slides it in from the right.
         */
        operator fun invoke(context: Activity, url: String, title: String,
                            showAgree: Boolean = false) {
            val intent = Intent(context, WebsiteAct::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("showAgree", showAgree)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

}
