/*
 * Shows and edits the advertiser's profile. initDatas fetches it, fills the name label and five
 * MineInfoView rows, and registers a callback on each row that records whether its value has
 * changed and recolors the submit button. The submit handler checks that all five rows are
 * non-empty and that at least one change flag is set; only then does changeUserInfo post every
 * row's current value. A successful save clears all flags, so the button turns grey again until
 * the next edit. Both network calls show the shared loadingView while they run and hide it when
 * they finish.
 */
package com.obranix.advert.page.mine

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.AdsUserInfoResp
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.util.FunUtils
import com.obranix.advert.util.StatusBarUtil
import com.obranix.advert.view.MineInfoView
import com.obranix.advert.view.TitleView
import com.obranix.advert.view.refreshload.LoadingView
import java.util.HashMap

class AdsUserInfoAct : BaseActivity() {

    override fun initStatusBar() {
        val statusBarColor = resources.getColor(R.color.white)
        StatusBarUtil.setColorNoTranslucent(this, statusBarColor)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId() = R.layout.act_ads_userinfo

    override fun initViews() {
        val layout = findViewById<RelativeLayout>(R.id.layout)
        // Top padding equal to the status bar height keeps the layout's content from sitting
        // beneath the status bar.
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        val mTitleView = findViewById<TitleView>(R.id.mTitleView)
        // The title's left action closes the screen without saving pending edits.
        mTitleView.setOnLeftClick(object : TitleView.OnLeftClick {
            override fun onClick(view: View) {
                finish()
            }

        })


        val btnSure = findViewById<Button>(R.id.btnSure)
        // Validation runs in row order (company name, URL, contacts, phone, QQ) and stops at the
        // first empty row with a toast, so only one problem is reported per tap. The button is
        // never disabled, because its grey background is visual only, so the change flags are
        // checked again here.
        btnSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val mCompanyName = findViewById<MineInfoView>(R.id.mCompanyName)
                if (TextUtils.isEmpty(mCompanyName.tvRight)) {
                    ToastUtils.showShort("公司名称不能为空")
                    return
                }
                val mCompanyUrl = findViewById<MineInfoView>(R.id.mCompanyUrl)
                if (TextUtils.isEmpty(mCompanyUrl.tvRight)) {
                    ToastUtils.showShort("公司网址不能为空")
                    return
                }
                val mContacts = findViewById<MineInfoView>(R.id.mContacts)
                if (TextUtils.isEmpty(mContacts.tvRight)) {
                    ToastUtils.showShort("联系人不能为空")
                    return
                }
                val mTelPhone = findViewById<MineInfoView>(R.id.mTelPhone)
                if (TextUtils.isEmpty(mTelPhone.tvRight)) {
                    ToastUtils.showShort("移动电话不能为空")
                    return
                }
                val mQQ = findViewById<MineInfoView>(R.id.mQQ)
                if (TextUtils.isEmpty(mQQ.tvRight)) {
                    ToastUtils.showShort("联系QQ不能为空")
                    return
                }
                // Example: if only the QQ row was edited, qqChanged alone is true and the request
                // goes out. If nothing was edited, a toast asks the user to change something first
                // and no request is sent.
                if (companyNameChanged || companyUrlChanged || contactsChanged || telPhoneChanged || qqChanged) {
                    changeUserInfo()
                } else {
                    ToastUtils.showShort("请修改后提交")
                    return
                }
            }

        })
    }

    // Whether each of the five editable fields differs from the loaded value
    private var companyNameChanged = false
    private var companyUrlChanged = false
    private var contactsChanged = false
    private var telPhoneChanged = false
    private var qqChanged = false

    /**
     * Shows the loader, then fetches the profile once. Rows are filled only when the response code
     * counts as success; otherwise they keep their layout values and all five flags stay false.
     */
    override fun initDatas() {
        findViewById<LoadingView>(R.id.loadingView).showLoading()
        Api.getInstance().adsUserInfo.subscribe(object : SimpleEasySubscriber<AdsUserInfoResp>() {
            override fun onNext(adsUserInfoResp: AdsUserInfoResp) {
                super.onNext(adsUserInfoResp)
                if (FunUtils.isSuccess(adsUserInfoResp.code)) {
                    val data = adsUserInfoResp.data

                    val mUserName = findViewById<TextView>(R.id.mUserName)
                    mUserName.text = data?.username

                    val mCompanyName = findViewById<MineInfoView>(R.id.mCompanyName)
                    // Each row gets its own callback that writes only its own flag and then
                    // recomputes the button color from all five flags. So one row going back to
                    // its loaded value does not grey the button while another row is still
                    // changed.
                    mCompanyName.setTvRight(data?.webname, object : MineInfoView.Callback {
                        override fun isChange(result: Boolean) {
                            companyNameChanged= result
                            changeBtnState()
                        }

                    })
                    val mCompanyUrl = findViewById<MineInfoView>(R.id.mCompanyUrl)
                    mCompanyUrl.setTvRight(data?.weburl, object : MineInfoView.Callback {
                        override fun isChange(result: Boolean) {
                            companyUrlChanged= result
                            changeBtnState()
                        }
                    })

                    val mContacts = findViewById<MineInfoView>(R.id.mContacts)
                    mContacts.setTvRight(data?.realname, object : MineInfoView.Callback {
                        override fun isChange(result: Boolean) {
                            contactsChanged= result
                            changeBtnState()
                        }
                    })

                    val mTelPhone = findViewById<MineInfoView>(R.id.mTelPhone)
                    mTelPhone.setTvRight(data?.mobile, object : MineInfoView.Callback {
                        override fun isChange(result: Boolean) {
                            telPhoneChanged= result
                            changeBtnState()
                        }
                    })

                    val mQQ = findViewById<MineInfoView>(R.id.mQQ)
                    mQQ.setTvRight(data?.qq, object : MineInfoView.Callback {
                        override fun isChange(result: Boolean) {
                            qqChanged= result
                            changeBtnState()
                        }
                    })
                }
            }

            // Hides the loader whether the request succeeded or failed.
            override fun onFinish(suc: Boolean, result: AdsUserInfoResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                findViewById<LoadingView>(R.id.loadingView).finish()
            }
        })
    }

    /**
     * Uses the primary background when any of the five flags is set and grey when none is. Called
     * from every row callback and after a successful save.
     */
    fun changeBtnState() {
        if (companyNameChanged || companyUrlChanged || contactsChanged || telPhoneChanged || qqChanged) {
            findViewById<Button>(R.id.btnSure).setBackgroundResource(R.drawable.sel_rect_primary)
        } else {
            findViewById<Button>(R.id.btnSure).setBackgroundResource(R.drawable.sel_rect_grey)
        }
    }

    /**
     * Sends all five rows under the keys the server expects, not just the changed ones. The values
     * are read from the views at tap time.
     */
    private fun changeUserInfo() {
        findViewById<LoadingView>(R.id.loadingView).showLoading()

        val map = HashMap<String, String?>()
        val mCompanyName = findViewById<MineInfoView>(R.id.mCompanyName)
        map.put("webname", mCompanyName.tvRight)
        val mCompanyUrl = findViewById<MineInfoView>(R.id.mCompanyUrl)
        map.put("weburl", mCompanyUrl.tvRight)
        val mQQ = findViewById<MineInfoView>(R.id.mQQ)
        map.put("qq", mQQ.tvRight)
        val mTelPhone = findViewById<MineInfoView>(R.id.mTelPhone)
        map.put("mobile", mTelPhone.tvRight)
        val mContacts = findViewById<MineInfoView>(R.id.mContacts)
        map.put("realname", mContacts.tvRight)

        Api.getInstance().changeAdsUserInfo(map).subscribe(object : SimpleEasySubscriber<AdsUserInfoResp>() {
            // The server's info text is shown for any response that reaches onSuccess. The flags
            // are cleared only when the code counts as success, so a rejected save leaves the
            // button highlighted for a retry.
            override fun onSuccess(t: AdsUserInfoResp?) {
                ToastUtils.showShort(t?.info)
                if (FunUtils.isSuccess(t?.code)) {
                    companyNameChanged = false
                    companyUrlChanged = false
                    contactsChanged = false
                    telPhoneChanged = false
                    qqChanged = false
                    changeBtnState()
                }
            }

            override fun onFinish(suc: Boolean, result: AdsUserInfoResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                findViewById<LoadingView>(R.id.loadingView).finish()
            }
        })
    }

    companion object {
        /**
         * invoke lets callers write AdsUserInfoAct(activity) to open the screen. The transition
         * override comes after startActivity so it applies to this launch, sliding the screen in
         * from the right.
         */
        operator fun invoke(context: Activity) {
            val starter = Intent(context, AdsUserInfoAct::class.java)
            context.startActivity(starter)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)

        }
    }
}
