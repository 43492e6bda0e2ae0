/*
 * Shows and edits the signed-in user's contact and bank payout details. initDatas fetches the
 * record from Api, fills each MineInfoView row with its server value and maps the numeric bank
 * code to a display name. Each row and the bank picker then set their own changed flag and call
 * changeBtnState to recolor the submit button. btnSure checks that no row is empty and that at
 * least one flag is set; only then does changeUserInfo map the shown bank name back to its code
 * and post every field. A successful save clears all flags and makes the shown bank name the new
 * baseline.
 */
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

    // Bank name last loaded or saved, which the picker compares against. It stays null until the
    // first load succeeds, so any pick made before that counts as a change.
    private var bankNameStr: String? = null
    // One flag per editable field, and any true flag enables a save. Row callbacks or the bank
    // picker set them, and a successful save clears them all.
    private var realNameChanged = false
    private var mobileChanged = false
    private var qqChanged = false
    private var accountBankChanged = false
    private var bankNumChanged = false
    private var accountNameChanged = false
    private var bankChanged = false

    companion object {
        /**
         * The invoke operator lets callers open the screen as WebUserInfoAct(activity). The
         * slide-in animation is applied right after startActivity.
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
        // Pushes the content below the status bar by its height, since initStatusBar gives the bar
        // a solid white color with dark icons.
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
                    bankChanged = bank!=bankNameStr
                    changeBtnState()
                }
            })
        }
        //确认修改提交开户信息
        btnSure.setOnClickListener {
            // Checks run in this order and only the first empty field is reported. Only when all
            // six are filled do the change flags decide between saving and a prompt to edit first.
            // The bank name field is not checked for emptiness here.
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
            }else if(realNameChanged||mobileChanged||qqChanged||accountBankChanged||bankNumChanged||accountNameChanged||bankChanged){
                changeUserInfo()
            }else{
                ToastUtils.showShort("请修改后提交")
            }

        }

    }

    override fun initDatas() {
        loadingView.showLoading()
        // The loading view opened here is closed in onFinish. Fields are filled only when
        // FunUtils.isSuccess accepts the response code; otherwise the rows keep their layout
        // defaults.
        Api.getInstance().webUserInfo.subscribe(object: SimpleEasySubscriber<WebUserInfoResp>() {
            override fun onNext(webUserInfoResp: WebUserInfoResp) {
                super.onNext(webUserInfoResp)
                if(FunUtils.isSuccess(webUserInfoResp.code)){
                    val data = webUserInfoResp.data
                    mUserName.text = data?.username  //用户名
                    // MineInfoView reports through this callback whether the field differs from
                    // the value passed in. Each field owns one flag.
                    mName.setTvRight(data?.realname,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            realNameChanged = change
                            changeBtnState()
                        }
                    })
                    mTelPhone.setTvRight(data?.mobile,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            mobileChanged = change
                            changeBtnState()
                        }
                    })
                    mQQ.setTvRight(data?.qq,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            qqChanged = change
                            changeBtnState()
                        }
                    })
                    mAccountBank.setTvRight(data?.webname,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            accountBankChanged = change
                            changeBtnState()
                        }
                    })
                    mBankNum.setTvRight(data?.bankacc,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            bankNumChanged = change
                            changeBtnState()
                        }
                    })
                    mAccountName.setTvRight(data?.bankname,object:MineInfoView.Callback{
                        override fun isChange(change: Boolean) {
                            accountNameChanged = change
                            changeBtnState()
                        }
                    })

                    // A code outside 1 to 8, or a null data or bank, leaves bankName empty. The
                    // field then shows blank and that empty string becomes the baseline.
                    var bankName = ""
                    when(data?.bank){
                        "1"->{
                            bankName = "工商银行"
                        }
                        "2"->{
                            bankName = "建设银行"
                        }
                        "3"->{
                            bankName = "农业银行"
                        }
                        "4"->{
                            bankName = "招商银行"
                        }
                        "5"->{
                            bankName = "支付宝"
                        }
                        "6"->{
                            bankName = "中国银行"
                        }
                        "7"->{
                            bankName = "其它"
                        }
                        "8"->{
                            bankName = "邮政储蓄"
                        }
                    }
                    // Stored as the baseline, so picking this bank again in the picker sets
                    // bankChanged back to false.
                    bankNameStr = bankName
                    mBankName.text = bankName

                }
            }

            override fun onFinish(suc: Boolean, result: WebUserInfoResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                loadingView.finish()
            }

        })
    }

    // Only the background changes and the button stays clickable, which is why the click handler
    // checks the flags again.
    private fun changeBtnState(){
        if(realNameChanged||mobileChanged||qqChanged||accountBankChanged||bankNumChanged||accountNameChanged||bankChanged){
            //开启修改
            btnSure.setBackgroundResource(R.drawable.sel_rect_primary)
        }else{
            btnSure.setBackgroundResource(R.drawable.sel_rect_grey)
        }
    }


    private fun changeUserInfo(){
        loadingView.showLoading()
        var bankStr = ""
        // Reverse of the mapping in initDatas. For example, a loaded code 3 is shown as its name
        // and sent back as 3 unless another bank was picked. A name outside the list sends an
        // empty bank value.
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
        // Every field is sent, not only the changed ones, so the server receives the full record
        // each time.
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
                // The toast shows the server's info text whether or not the code counts as
                // success. Only on success are the flags cleared and the current name made the new
                // baseline, which greys the button again.
                if(FunUtils.isSuccess(t?.code)){
                    realNameChanged = false
                    mobileChanged = false
                    qqChanged = false
                    accountBankChanged = false
                    bankNumChanged = false
                    accountNameChanged = false
                    bankChanged = false
                    bankNameStr = mBankName.text.toString()
                    changeBtnState()
                }
            }

            // Closes the loading view opened at the start of changeUserInfo. It receives the
            // success flag and any throwable.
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
