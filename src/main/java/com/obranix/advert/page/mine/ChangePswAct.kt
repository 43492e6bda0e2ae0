/*
 * Changes the user's password. The submit handler validates three password fields locally, then
 * changePsw sends them to one of two endpoints, chosen by the isAds flag. initViews reads isAds
 * from the launching Intent, so the companion's invoke, which writes that extra, decides which
 * account type is changed. On a success code the screen closes, and the loader is hidden after
 * either call finishes.
 */
package com.obranix.advert.page.mine

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.Base
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.util.FunUtils
import com.obranix.advert.util.StatusBarUtil
import com.obranix.advert.view.TitleView
import com.obranix.advert.view.refreshload.LoadingView
import java.util.HashMap

class ChangePswAct : BaseActivity() {

    override fun initStatusBar() {
        val statusBarColor = resources.getColor(R.color.white)
        StatusBarUtil.setColor(this, statusBarColor, 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId() = R.layout.act_change_psw

    override fun initViews() {
        val layout = findViewById<RelativeLayout>(R.id.layout)
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        val mTitleView = findViewById<TitleView>(R.id.mTitleView)
        mTitleView.setOnLeftClick(object : TitleView.OnLeftClick {
            override fun onClick(view: View) {
                finish()
            }

        })

        // A missing extra falls back to true, which routes the request to the advertiser endpoint.
        isAds = intent.getBooleanExtra("isAds", true)

        val btnSure = findViewById<Button>(R.id.btnSure)
        btnSure.setOnClickListener(object : View.OnClickListener {
            // The checks run in this order and stop at the first failure: each field non-empty,
            // new equals confirm, then every field at least 6 characters. Example: new abc with
            // confirm abd fails on the mismatch before length is checked. Old 12345 with new and
            // confirm 123456 fails only the length check.
            override fun onClick(view: View) {
                val mOldPsw = findViewById<EditText>(R.id.mOldPsw).text.toString()
                val mNewPsw = findViewById<EditText>(R.id.mNewPsw).text.toString()
                val mSurePsw = findViewById<EditText>(R.id.mSurePsw).text.toString()
                if (TextUtils.isEmpty(mOldPsw)) {
                    ToastUtils.showShort("旧密码不能为空")
                    return
                }

                if (TextUtils.isEmpty(mNewPsw)) {
                    ToastUtils.showShort("新密码不能为空")
                    return
                }

                if (TextUtils.isEmpty(mSurePsw)) {
                    ToastUtils.showShort("确认密码不能为空")
                    return
                }

                if (!mNewPsw.equals(mSurePsw)) {
                    ToastUtils.showShort("两次密码输入不一致")
                    return
                }

                if (mOldPsw.length < 6 || mNewPsw.length < 6 || mSurePsw.length < 6) {
                    ToastUtils.showShort("密码不能小于6位")
                    return
                }

                changePsw()
            }

        })
    }

    /**
     * Re-reads the three fields instead of reusing the validated strings. The same map goes to
     * either endpoint, with the confirmation sent as repass.
     */
    private fun changePsw() {
        findViewById<LoadingView>(R.id.loadingView).showLoading()
        val map = HashMap<String, String>()
        map.put("m_pwd_old", findViewById<EditText>(R.id.mOldPsw).text.toString())
        map.put("m_pwd", findViewById<EditText>(R.id.mNewPsw).text.toString())
        map.put("repass", findViewById<EditText>(R.id.mSurePsw).text.toString())
        if (isAds) {
            Api.getInstance().changeAdsPsw(map).subscribe(object : SimpleEasySubscriber<Base>() {
                // Any response that reaches onSuccess shows its info text. Only a success code
                // closes the screen, so a rejected change leaves the fields in place for another
                // try.
                override fun onSuccess(t: Base?) {
                    ToastUtils.showShort(t?.info)
                    if (FunUtils.isSuccess(t?.code)) {
                        finish()
                    }
                }

                override fun onFinish(suc: Boolean, result: Base?, throwable: Throwable?) {
                    super.onFinish(suc, result, throwable)
                    findViewById<LoadingView>(R.id.loadingView).finish()
                }
            })
        } else {
            Api.getInstance().changeWebPsw(map).subscribe(object : SimpleEasySubscriber<Base>() {
                override fun onSuccess(t: Base?) {
                    ToastUtils.showShort(t?.info)
                    if (FunUtils.isSuccess(t?.code)) {
                        finish()
                    }
                }

                override fun onFinish(suc: Boolean, result: Base?, throwable: Throwable?) {
                    super.onFinish(suc, result, throwable)
                    findViewById<LoadingView>(R.id.loadingView).finish()
                }
            })
        }

    }

    /**
     * Defaults to true until initViews reads the Intent extra; changePsw uses it to pick the
     * endpoint.
     */
    var isAds = true
    /**
     * Nothing to load here; the screen works only from what the user types.
     */
    override fun initDatas() {
    }

    companion object {
        /**
         * Stores isAds as the Intent extra that initViews reads back, then opens the screen with a
         * slide-in-from-right transition.
         */
        operator fun invoke(context: Activity, isAds: Boolean) {
            val starter = Intent(context, ChangePswAct::class.java)
            starter.putExtra("isAds", isAds)
            context.startActivity(starter)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)

        }
    }
}
