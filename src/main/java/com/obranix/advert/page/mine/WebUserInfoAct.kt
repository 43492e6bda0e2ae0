package com.obranix.advert.page.mine

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.Base
import com.obranix.advert.bean.WebUserInfoResp
import com.obranix.advert.dialog.WebBankDialog
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.util.DialogUtils
import com.obranix.advert.util.FunUtils
import com.obranix.advert.util.StatusBarUtil
import com.obranix.advert.view.MineInfoView
import com.obranix.advert.view.TitleView
import kotlinx.android.synthetic.main.act_web_userinfo.*

class WebUserInfoAct : BaseActivity() {

    private var bankNameStr: String? = null
    private var value1 = false
    private var value2 = false
    private var value3 = false
    private var value4 = false
    private var value5 = false
    private var value6 = false
    private var value7 = false

    companion object {
        /**
         * Lets callers write WebUserInfoAct(activity) to open this screen with a slide-in from the
         * right.
         */
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, WebUserInfoAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_web_userinfo
    }

    override fun initStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this@WebUserInfoAct, resources.getColor(R.color.white))
        StatusBarUtil.setLightMode(this@WebUserInfoAct)

    }

    override fun initViews() {
        // Pads the root layout by the status bar height so the content starts below the bar.
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        mTitleView.setOnLeftClick(object : TitleView.OnLeftClick {
            override fun onClick(view: View?) {
                finish()
            }
        })

        mBankName.setOnClickListener {
            DialogUtils.showBankDialog(this@WebUserInfoAct,object:WebBankDialog.Callback{
                override fun result(bank: String?) {
                    mBankName.text = bank
                    // Picking the bank that was loaded from the server, or last saved, again clears
                    // this flag.
                    value7 = bank!=bankNameStr
                    changeBtnState()
                }
            })
        }
        //确认修改提交开户信息
        btnSure.setOnClickListener {
            // Empty checks run in screen order, so only the first empty field is reported. The
            // bank picker is not checked here.
            if(TextUtils.isEmpty(mName.tvRight)){
                ToastUtils.showShort("真实姓名不能为空")
            }else if(TextUtils.isEmpty(mTelPhone.tvRight)){
                ToastUtils.showShort("联系电话不能为空")
            }else if(TextUtils.isEmpty(mQQ.tvRight)){
                ToastUtils.showShort("联系QQ不能为空")
            }else if(TextUtils.isEmpty(mAccountBank.tvRight)){
                ToastUtils.showShort("开户行不能为空")
            }else if(TextUtils.isEmpty(mBankNum.tvRight)){
                ToastUtils.showShort("银行卡号不能为空")
            }else if(TextUtils.isEmpty(mAccountName.tvRight)){
                ToastUtils.showShort("开户姓名不能为空")
            }else if(value1||value2||value3||value4||value5||value6||value7){
                changeUserInfo()
            }else{
                ToastUtils.showShort("请修改后提交")
            }

        }

    }

    override fun initDatas() {
        loadingView.showLoading()
        Api.getInstance().webUserInfo.subscribe(object: SimpleEasySubscriber<WebUserInfoResp>() {
            override fun onNext(adsUserInfoResp: WebUserInfoResp) {
                super.onNext(adsUserInfoResp)
                if(FunUtils.isSuccess(adsUserInfoResp.code)){
                    val data = adsUserInfoResp.data
                    mUserName.text = data?.username  //用户名
                    // MineInfoView reports through this callback whether the field differs from
                    // the value passed in. Each field owns one flag from value1 to value6.
                    mName.setTvRight(data?.realname,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            value1 = change
                            changeBtnState()
                        }
                    })
                    mTelPhone.setTvRight(data?.mobile,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            value2 = change
                            changeBtnState()
                        }
                    })
                    mQQ.setTvRight(data?.qq,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            value3 = change
                            changeBtnState()
                        }
                    })
                    mAccountBank.setTvRight(data?.webname,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            value4 = change
                            changeBtnState()
                        }
                    })
                    mBankNum.setTvRight(data?.bankacc,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            value5 = change
                            changeBtnState()
                        }
                    })
                    mAccountName.setTvRight(data?.bankname,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            value6 = change
                            changeBtnState()
                        }
                    })

                    // Codes "1" to "8" map to display names. Any other code, or a null bank,
                    // leaves the text empty. This table must stay in step with the reverse table
                    // in changeUserInfo.
                    var tmp = ""
                    when(data?.bank){
                        "1"->{
                            tmp = "工商银行"
                        }
                        "2"->{
                            tmp = "建设银行"
                        }
                        "3"->{
                            tmp = "农业银行"
                        }
                        "4"->{
                            tmp = "招商银行"
                        }
                        "5"->{
                            tmp = "支付宝"
                        }
                        "6"->{
                            tmp = "中国银行"
                        }
                        "7"->{
                            tmp = "其它"
                        }
                        "8"->{
                            tmp = "邮政储蓄"
                        }
                    }
                    // Kept so the bank picker can tell whether the user chose something different.
                    bankNameStr = tmp
                    mBankName.text = tmp

                }
            }

            override fun onFinish(suc: Boolean, result: WebUserInfoResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                // Runs on success and on failure, so the loading view is always dismissed.
                loadingView.finish()
            }

        })
    }

    // Only the background changes. The button stays clickable, and the click handler repeats the
    // same flag check.
    private fun changeBtnState(){
        if(value1||value2||value3||value4||value5||value6||value7){
            //开启修改
            btnSure.setBackgroundResource(R.drawable.sel_rect_primary)
        }else{
            btnSure.setBackgroundResource(R.drawable.sel_rect_grey)
        }
    }


    private fun changeUserInfo(){
        loadingView.showLoading()
        var bankStr = ""
        // Maps the displayed bank name back to its code. Text that matches no name, such as the
        // empty text left by an unknown code, sends an empty "bank" value.
        when(mBankName.text.toString()){
            "工商银行"->{
                bankStr="1"
            }
            "建设银行"->{
                bankStr="2"
            }
            "农业银行"->{
                bankStr="3"
            }
            "招商银行"->{
                bankStr="4"
            }
            "支付宝"->{
                bankStr="5"
            }
            "中国银行"->{
                bankStr="6"
            }
            "其它"->{
                bankStr="7"
            }
            "邮政储蓄"->{
                bankStr="8"
            }
        }
        var map = HashMap<String, String>()
        map.put("qq", mQQ.tvRight)
        map.put("realname", mName.tvRight)
        map.put("mobile", mTelPhone.tvRight)
        map.put("bankacc", mBankNum.tvRight)
        map.put("bankname", mAccountName.tvRight)
        map.put("bank", bankStr)
        map.put("webname", mAccountBank.tvRight)
        Api.getInstance().changeWebUserInfo(map).subscribe(object:SimpleEasySubscriber<Base>() {
            override fun onSuccess(t: Base?) {
                ToastUtils.showShort(t?.info)
                // The flags are cleared only when the server reports success, so after a failure
                // the user can resubmit without editing again. The fields keep the values that
                // were just sent.
                if(FunUtils.isSuccess(t?.code)){
                    value1 = false
                    value2 = false
                    value3 = false
                    value4 = false
                    value5 = false
                    value6 = false
                    value7 = false
                    bankNameStr = mBankName.text.toString()
                    changeBtnState()
                }
            }

            override fun onFinish(suc: Boolean, result: Base?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                loadingView.finish()
            }
        })
    }



    override fun onDestroy() {
        super.onDestroy()
    }


}
