/*
 * Runs the login screen: it checks the account and password fields, calls the login API, and on a
 * success code caches the token and picks the next screen. The member_tip flag decides whether the
 * user goes straight to a main screen or first sees a member-notice web page. The utype value
 * decides which main screen or notice page opens. The activity finishes only after a successful
 * login.
 */
package com.obranix.advert.page.login

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.SPKey
import com.obranix.advert.Settings
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.LoginResp
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.page.forgetpassword.ForgetPsdAct
import com.obranix.advert.page.main.AdsMainAct
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.page.website.WebsiteAct
import com.obranix.advert.util.DialogUtils
import com.obranix.advert.util.FunUtils
import com.obranix.advert.util.StatusBarUtil

import kotlinx.android.synthetic.main.act_login.*

class LoginAct : BaseActivity() , View.OnClickListener {

    companion object {
        /**
         * The invoke operator lets callers write LoginAct(activity) as if calling a constructor,
         * while it actually starts the activity. The transition override comes right after
         * startActivity.
         */
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, LoginAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun initStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun getLayoutId() = R.layout.act_login

    override fun initDatas() {
    }

    override fun initViews() {
        btnLogin.setOnClickListener(this)
        tvRegister.setOnClickListener(this)
        tvForgetPsd.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // The view is matched against the synthetic view references, and a click on any other view
        // does nothing.
        when(view) {
            tvForgetPsd -> ForgetPsdAct(this)
            tvRegister -> {//注册
                DialogUtils.showChoiceAccountDialog(this)
            }
            btnLogin -> {//登录
                // checkUserInput returns true when input is invalid, so the request is sent only
                // when it returns false.
                if (checkUserInput()) return
                Api.getInstance().login(etAccount.text.toString(), etPsd.text.toString()).subscribe(object : SimpleEasySubscriber<LoginResp>(){
                    override fun onFinish(suc: Boolean, result: LoginResp?, throwable: Throwable?) {
                    }

                    override fun onSuccess(t: LoginResp) {
                        // Server info is toasted for every response that reaches onSuccess,
                        // including ones whose code is not a success.
                        ToastUtils.showShort(t.info)

                        //成功
                        if (FunUtils.isSuccess(t.code)){
                            Settings.cacheToken(t)
                            // A missing key reads as false, so a first login shows the
                            // member-notice page.
                            val memberTip: Boolean = SPUtils.getInstance().getBoolean(SPKey.member_tip)
                            if (memberTip) {
                                // utype is compared as a string, so a null data object or any
                                // value other than "1" goes to WebMainAct.
                                if (t.data?.utype=="1"){
                                    AdsMainAct(this@LoginAct)
                                }else{
                                    WebMainAct(this@LoginAct)
                                }
                            }else {
                                if (t.data?.utype=="1"){
                                    WebsiteAct(this@LoginAct, Settings.html_member_tip, "会员须知",true)
                                }else{
                                    WebsiteAct(this@LoginAct, Settings.html_web_member_tip, "会员须知",true)
                                }
                            }
                            // On a failed code the screen stays open, so the user can retry.
                            finish()
                        }
                    }

                    override fun onFail(reason: String?) {
                        super.onFail(reason)
                    }
                })
            }
        }
    }

    // Returns true when input is invalid, and only the first failing rule shows a toast. For
    // example, account "a" with password "12345" passes both emptiness checks, then fails the
    // length check (5 < 6), so it returns true.
    fun checkUserInput(): Boolean{
        when(true){
            TextUtils.isEmpty(etAccount.text.toString()) -> {
                ToastUtils.showShort("账号不能为空")
            }
            TextUtils.isEmpty(etPsd.text.toString()) -> {
                ToastUtils.showShort("密码不能为空")
            }
            // The length check comes after the emptiness check, so an empty password gets the
            // "empty" message rather than the "too short" one.
            etPsd.text.length< 6 -> {
                ToastUtils.showShort("密码位数不够")
            }
            else -> return false;
        }
        return true
    }
}
