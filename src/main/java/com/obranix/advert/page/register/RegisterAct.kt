/*
 * Registration screen that collects account details, checks them one field at a time and sends
 * them to the server. It has two variants chosen by accountType: an advertiser form, and a
 * website-owner form that hides company, contact and phone and shows web address, web name and a
 * customer-service picker. Each check returns true on failure after showing a popup under the
 * field, so checkInfoValid stops at the first problem. The picker loads its list once into
 * listServerQQ, opens a dialog, and gets the chosen entry back as a ServerEvent on the main
 * thread.
 */
package com.obranix.advert.page.register

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.AccountType
import com.obranix.advert.R
import com.obranix.advert.Settings
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.Base
import com.obranix.advert.bean.ServerEvent
import com.obranix.advert.bean.ServerResp
import com.obranix.advert.bean.ServerResp.ServerBean
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.page.website.WebsiteAct
import com.obranix.advert.util.DialogUtils
import com.obranix.advert.util.FunUtils
import com.obranix.advert.view.TitleView
import kotlinx.android.synthetic.main.act_register.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterAct : BaseActivity() {

    companion object {
        /**
         * Lets callers write RegisterAct(activity); it starts this screen with a
         * slide-in-from-right animation while the old screen stays in place.
         */
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, RegisterAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    /**
     * Created in initViews; since they are lateinit, calling showPopWindow before initViews
     * throws. One shared popup whose text is replaced on each call.
     */
    lateinit var tvPopView: TextView
    lateinit var popWidow: PopupWindow

    /**
     * Null until a ServerEvent arrives; its id is sent as uid, or an empty string when nothing was
     * chosen.
     */
    var serverQQ: ServerBean? = null

    /**
     * Compared against AccountType in initViews and checkInfoValid; a value matching neither keeps
     * the default layout, and the confirm button then stops after the password checks.
     */
    var accountType = Settings.Account_Type // 创建广告账号或者网站主账号

    /**
     * Filled on the first successful fetch, with a blank entry at index 0, and reused afterwards.
     */
    var listServerQQ = ArrayList<ServerBean>()


    override fun initDatas() {

    }

    override fun initViews() {
        // Registered before any ServerEvent can be posted; paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        val popContentView = LayoutInflater.from(this).inflate(R.layout.popwindow_input_tip, null)
        tvPopView = popContentView.findViewById(R.id.tvInputTip)
        popWidow = PopupWindow(popContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popWidow.isFocusable = true // 使其聚焦

        titleView.setOnLeftClick(object : TitleView.OnLeftClick {
            override fun onClick(v: View?) {
                finish()
            }
        })

        if (accountType == AccountType.ADVERT_ACCOUNT) { // 广告主账号
            titleView.setTitle("注册广告主账号")
            etQQ.hint = "请输入QQ号码(选填)"

        } else if (accountType == AccountType.WEB_ACCOUNT) { // 网站主账号
            titleView.setTitle("注册网站主账号")
            etCompany.visibility = View.GONE
            etContact.visibility = View.GONE
            etPhone.visibility = View.GONE

            etWebAddr.visibility = View.VISIBLE
            etWebName.visibility = View.VISIBLE
            tvServer.visibility = View.VISIBLE

            tvServer.setOnClickListener { showServerList() }
        }

        btnSure.setOnClickListener { checkInfoValid() } // 确定注册
        tvProtocol.setOnClickListener { WebsiteAct.invoke(this, Settings.html_register_protocal, "用户协议") }  // 查看协议
    }

    /**
     * Order of checks: non-empty email account, both passwords 6 to 20 characters, passwords
     * equal, then the fields for the account type. Both branches toast the server's info and close
     * the screen only when FunUtils.isSuccess(code) holds.
     */
    fun checkInfoValid() {

        if (checkNull(etAccount, "账号不能为空")) return

        // For example "abc" fails the email regex and shows the format popup under the account
        // field.
        if (!RegexUtils.isEmail(etAccount.text.toString())) { // 账号是邮箱类型,但是入参 不允许选填
            showPopWindow(etAccount, "邮箱格式不正确")
            return
        }

        // checkPassWord returns true when the input is invalid, hence the early return.
        if (checkPassWord(etPsd)) return
        if (checkPassWord(etRePsd))  return

        if (etPsd.text.toString() != etRePsd.text.toString()) {
            showPopWindow(etRePsd, "二次密码输入不同")
            return
        }

        // Advertiser fields after the passwords get no more checks and are sent as typed, empty
        // strings included.
        if (accountType == AccountType.ADVERT_ACCOUNT) {

            val map = HashMap<String, String>()
            map["username"] = etAccount.text.toString()
            map["password"] = etPsd.text.toString()
            map["repassword"] = etRePsd.text.toString()
            map["webname"] = etCompany.text.toString()
            map["realname"] = etContact.text.toString()
            map["mobile"] = etPhone.text.toString()
            map["qq"] = etQQ.text.toString()

            Api.getInstance().registerAccount(map, AccountType.ADVERT_ACCOUNT).subscribe(object : SimpleEasySubscriber<Base>() {
                override fun onSuccess(t: Base) {
                    ToastUtils.showShort(t.info)
                    if (FunUtils.isSuccess(t.code)) finish()
                }

                override fun onFail(reason: String?) {
                    super.onFail(reason)

                }
            })

        } else if (accountType == AccountType.WEB_ACCOUNT) {

            if (checkNull(etWebAddr, "网站地址不能为空")) return 
            if (!(etWebAddr.text.startsWith("http://") or etWebAddr.text.startsWith("https://"))) {
                showPopWindow(etWebAddr, "网址必须是http://或https://开头")
                return
            }

            if (checkNull(etWebName, "网站名称不能为空")) return
            if (checkNull(etQQ, "QQ号码不能为空")) return

            val map = HashMap<String, String>()
            map["username"] = etAccount.text.toString()
            map["password"] = etPsd.text.toString()
            map["repassword"] = etRePsd.text.toString()
            map["weburl"] = etWebAddr.text.toString()
            map["webname"] = etWebName.text.toString()
            map["qq"] = etQQ.text.toString()
            // Empty when no service entry has been chosen.
            map["uid"] = serverQQ?.id ?: ""
            // Agreement flag is always sent as "1".
            map["iagree"] = "1"

            Api.getInstance().registerAccount(map, AccountType.WEB_ACCOUNT).subscribe(object : SimpleEasySubscriber<Base>() {
                override fun onSuccess(t: Base) {
                    ToastUtils.showShort(t.info)
                    if (FunUtils.isSuccess(t.code)) finish()
                }

                override fun onFail(reason: String?) {
                    super.onFail(reason)

                }
            })
        }
    }


    /**
     * 输入为空时显示提示信息并返回 true
     */
    fun checkNull(editText: EditText, tipInfo: String): Boolean {
        // TextUtils.isEmpty checks length only, so input of spaces counts as filled.
        val isEmpty = TextUtils.isEmpty(editText.text.toString())
        if (isEmpty) showPopWindow(editText, tipInfo)
        return isEmpty
    }

    /**
     * 校验密码
     */
    fun checkPassWord(editText: EditText): Boolean {
        // Empty is reported first; then length 5 fails the minimum, 21 fails the maximum, and 6 or
        // 20 pass.
        val psd = editText.text.toString()
        if (checkNull(editText, "密码不能为空")) {
            return true
        }
        if (psd.length < 6) {
            showPopWindow(editText, "密码位数不小于6位")
            return true
        }
        if (psd.length > 20) {
            showPopWindow(editText, "密码位数不超过20位")
            return true
        }
        return false
    }


    /**
     * Returns true when invalid, like the other checks.
     */
    fun checkPhoneFormat(editText: EditText, input: String): Boolean {
        val isInvalid = !RegexUtils.isMobileSimple(input)
        if (isInvalid) showPopWindow(editText, "手机格式不正确")
        return isInvalid
    }

    /**
     * 显示提示框
     */
    fun showPopWindow(etInput: View, tipInfo: String) {
        tvPopView.text = tipInfo
        // If the popup is already showing, only its text changes and it stays under the earlier
        // field; the x offset of 400 pixels places it to the right of the field's left edge.
        if (!popWidow.isShowing) {
            popWidow.showAsDropDown(etInput, 400, 0)
        }
    }

    /**
     * Main-thread delivery is needed because the method updates tvServer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun serverEvent(event: ServerEvent) {
        serverQQ = event.serverBean
        // An entry with an empty QQ resets the label to the optional prompt but is still stored in
        // serverQQ, so its id is sent.
        if (TextUtils.isEmpty(event.serverBean.QQ)) tvServer.text = "请选择客服（选填）"
        else tvServer.text = "客服：${serverQQ?.nickname} (QQ:${serverQQ?.QQ})"
    }

    fun showServerList() {
        // The list is fetched at most once successfully; if the request fails or member is null
        // the list stays empty and the next tap tries again.
        if(listServerQQ.size>0){
            DialogUtils.showServerDialog(this, listServerQQ)
        }else{
            Api.getInstance().serverQQ.subscribe(object : SimpleEasySubscriber<ServerResp>() {
                override fun onNext(t: ServerResp) {
                    super.onNext(t)
                    if (FunUtils.isSuccess(t.code)) {
                        if (t.member != null) {
                            listServerQQ.addAll(t.member!!)
                            // Blank entry inserted after the members, e.g. 3 members give 4
                            // entries with index 0 blank.
                            listServerQQ.add(0, ServerBean())
                            DialogUtils.showServerDialog(this@RegisterAct, listServerQQ)
                        }
                    }
                }

                override fun onFinish(suc: Boolean, result: ServerResp?, throwable: Throwable?) {
                    super.onFinish(suc, result, throwable)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the keyboard and unregisters so the destroyed activity receives no more events.
        KeyboardUtils.hideSoftInput(this)
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_register
    }
}
