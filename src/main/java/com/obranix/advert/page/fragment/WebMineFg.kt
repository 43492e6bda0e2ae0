/*
 * Builds the "mine" page for a website account: user name, app version, the assigned contact and a
 * menu. initView attaches listeners, fills the name and version and starts loadUserInfo.
 * loadUserInfo stores the contact's QQ number in qq and shows the contact on onlineTv, and onClick
 * later reads qq to open a chat. Every tappable view goes through the single onClick handler,
 * dispatched by view id.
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
import com.obranix.advert.bean.WebUserInfoResp
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.page.closingrecord.ClosingRecordAct
import com.obranix.advert.page.login.LoginAct
import com.obranix.advert.page.mine.ChangePswAct
import com.obranix.advert.page.mine.WebUserInfoAct
import com.obranix.advert.page.website.WebsiteAct
import com.obranix.advert.util.FunUtils
import kotlinx.android.synthetic.main.fg_web_mine.*

/**
 *
 * 网站 我的
 *
 */

class WebMineFg : BaseFragment(), View.OnClickListener {

    // Set by loadUserInfo after a successful response and read only by the online-consult branch
    // of onClick.
    var qq: String? = null

    override fun initView() {
        recordTv.setOnClickListener(this)    //结算记录
        onlineTv.setOnClickListener(this)    //在线咨询
        changePswTv.setOnClickListener(this) //修改密码

        outBtn.setOnClickListener(this)  //退出登录
        mUserBtn.setOnClickListener(this)  //用户信息
        VIPTv.setOnClickListener(this)
        mNameTv.text = Settings.username
        loadUserInfo()
        tvCheckVersion.text = "v" + AppUtils.getAppVersionName()
        llCheckVersion.setOnClickListener(this)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_web_mine
    }

    private fun loadUserInfo() {
        Api.getInstance().webUserInfo.subscribe(object : SimpleEasySubscriber<WebUserInfoResp>() {
            override fun onNext(webUserInfoResp: WebUserInfoResp) {
                super.onNext(webUserInfoResp)
                // Fields are read only when the code counts as success; otherwise qq and onlineTv
                // keep their previous values.
                if (FunUtils.isSuccess(webUserInfoResp.code)) {
                    val data = webUserInfoResp.data
                    qq = data?.yw_qq
                    onlineTv.text = "${data?.yw_name}(QQ:${data?.yw_qq})"
                }
            }

            override fun onFinish(suc: Boolean, result: WebUserInfoResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                loadingView.finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.recordTv -> //结算记录
                activity?.let { ClosingRecordAct.invoke(it) }
            R.id.onlineTv -> { //在线咨询
                // The QQ app must be installed before the chat link can be opened; otherwise a
                // toast is shown and nothing is launched.
                if (!isQQClientAvailable) {
                    ToastUtils.showShort("未安装QQ客户端")
                    return
                }
                // The contact's number from qq is placed in the uin parameter of this link, which
                // is opened with ACTION_VIEW.
                val uri = "mqqwpa://im/chat?chat_type=wpa&uin=$qq"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            }
            R.id.changePswTv -> activity?.let { ChangePswAct.invoke(it, false) }
            R.id.mUserBtn -> activity?.let { WebUserInfoAct.invoke(it) }
            R.id.VIPTv -> activity?.let { WebsiteAct.invoke(it, Settings.html_web_member_tip, "会员须知") }
            R.id.outBtn -> {
                // The stored account is cleared before the login screen opens, and finishing the
                // host activity means back does not return to this logged-in page.
                Settings.clearAccount()
                activity?.let {
                    LoginAct.invoke(it)
                    it.finish()
                }
            }
            R.id.llCheckVersion -> FunUtils.checkVersion(attachActivity, true)
        }

    }

    // Checks the list returned by getInstalledPackages(0) for the exact QQ package name, and
    // returns false when the fragment has no activity.
    val isQQClientAvailable: Boolean
        get() {
            val packageManager = activity?.packageManager
            val pinfo = packageManager?.getInstalledPackages(0) ?: return false
            for (i in 0 until pinfo.size) {
                if (pinfo[i].packageName == "com.tencent.mobileqq") {
                    return true
                }
            }
            return false
        }

}
