/*
 * Builds the account screen: it shows the stored username and app version, and sends each click to
 * navigation, logout, the version check or a QQ chat. loadUserInfo fills qq and the contact label
 * from the ads user info request, one call per initView. Until that reply sets qq, tapping the
 * contact row does nothing after the QQ-installed check. Logout clears the stored account, opens
 * the login screen and finishes the host activity.
 */
package com.obranix.advert.page.fragment

import android.content.Intent
import android.net.Uri
import android.view.View

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.Settings
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.AdsUserInfoResp
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.page.login.LoginAct
import com.obranix.advert.page.mine.AdsUserInfoAct
import com.obranix.advert.page.mine.ChangePswAct
import com.obranix.advert.page.mine.FeedbackAct
import com.obranix.advert.page.mine.UploadAct
import com.obranix.advert.util.FunUtils

import kotlinx.android.synthetic.main.fg_ads_mine.*

class AdsMineFg : BaseFragment(), View.OnClickListener{

    override fun getLayoutRes(): Int = R.layout.fg_ads_mine

    // Holds the contact's QQ number from the user info response; it stays null until that request
    // succeeds.
    var qq :String ?= null

    override fun initView() {
        uploadTv.setOnClickListener(this)
        onlineTv.setOnClickListener(this)
        feedbackTv.setOnClickListener(this)
        changePswTv.setOnClickListener(this)
        outBtn.setOnClickListener(this)
        mUserBtn.setOnClickListener(this)
        mNameTv.text = Settings.username

        loadUserInfo()

        tvCheckVersion.text = "v${AppUtils.getAppVersionName()}"
        llCheckVersion.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Every navigation branch runs inside activity?.let, so a click that arrives while the
            // fragment is detached does nothing.
            R.id.mUserBtn -> activity?.let {
                AdsUserInfoAct.invoke(it)
            }
            R.id.outBtn -> {
                // The account is cleared before the login screen starts, and the host activity is
                // then finished so Back does not return to it.
                Settings.clearAccount()
                activity?.let {
                    LoginAct.invoke(it)
                    it.finish()
                }
            }
            R.id.changePswTv -> activity?.let {
                ChangePswAct.invoke(it, true)
            }
            R.id.feedbackTv -> activity?.let {
                FeedbackAct.invoke(it)
            }
            R.id.uploadTv -> activity?.let {
                UploadAct.invoke(it)
            }
            R.id.onlineTv -> {
                // The install check comes first, so a missing client shows a toast even when the
                // number is not known yet.
                if (!isQQClientAvailable()) {
                    ToastUtils.showShort("未安装QQ客户端")
                    return
                }
                if (qq.isNullOrEmpty()) return
                // The mqqwpa URI carries the number as uin and is handed to whatever activity
                // handles that scheme.
                val url = "mqqwpa://im/chat?chat_type=wpa&uin=$qq"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }

            R.id.llCheckVersion->{
                FunUtils.checkVersion(attachActivity,true)
            }
            else -> {
            }
        }

    }

    private fun loadUserInfo() {
        Api.getInstance().adsUserInfo
            .subscribe(object : SimpleEasySubscriber<AdsUserInfoResp>() {
                // The work is done in onNext after super, not in onSuccess; the label reads
                // nickname(QQ:number), and StringBuilder appends a null part as "null".
                override fun onNext(adsUserInfoResp: AdsUserInfoResp) {
                    super.onNext(adsUserInfoResp)
                    if (FunUtils.isSuccess(adsUserInfoResp.code)) {
                        val adsUserInfoBean = adsUserInfoResp.data
                        qq = adsUserInfoBean?.ywqq
                        onlineTv?.text = StringBuilder().append(adsUserInfoBean?.ywnickname).append("(QQ:").append(adsUserInfoBean?.ywqq).append(")").toString()
                    }
                }
                override fun onFinish(suc: Boolean, result: AdsUserInfoResp?, throwable: Throwable?) {
                    super.onFinish(suc, result, throwable)
                    // Runs after success or failure; the ?. skips the call once the view is gone.
                    loadingView?.finish()
                }
            })
    }

    // 判断是否安装QQ
    fun isQQClientAvailable(): Boolean {
        // Scans every installed package for the QQ package name; a detached fragment has no
        // activity, so the result is false.
        val packageManager = activity?.packageManager
        val pinfo = packageManager?.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if (pinfo[i].packageName == "com.tencent.mobileqq") {
                    return true
                }
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
