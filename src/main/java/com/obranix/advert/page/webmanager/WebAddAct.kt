/*
 * Collects a site's name, URL, filing number and a daily-IP choice from the spinner, checks them,
 * and sends them to Api.addWebUrl with action "edit". A loading overlay is shown only after every
 * check passes and is hidden in onFinish. When the response code counts as success, a WebAddEvent
 * is posted on the default EventBus and the screen closes.
 */
package com.obranix.advert.page.webmanager

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.Base
import com.obranix.advert.bean.WebAddEvent
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.util.FunUtils
import com.obranix.advert.util.StatusBarUtil
import com.obranix.advert.view.TitleView
import kotlinx.android.synthetic.main.act_web_add.*
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class WebAddAct : BaseActivity() {
    override fun initDatas() {

    }

    override fun initStatusBar() {
        val color = resources.getColor(R.color.white)
        StatusBarUtil.setColor(this, color, 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_web_add
    }

    override fun initViews() {
        // Top padding equal to the status bar height keeps the content below the bar, which
        // initStatusBar colours white with dark icons.
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        titleView.setOnLeftClick(object : TitleView.OnLeftClick {
            override fun onClick(view: View?) {
                finish()
            }
        })

        btnSure.setOnClickListener {
            commit()
        }

    }

    /**
     * Checks stop at the first failure, show one toast and send nothing. Emptiness is checked
     * first for every field, and the URL format is checked last.
     */
    fun commit() {
        if (TextUtils.isEmpty(etName.text)) {
            showToast("网站名称不能为空")
            return
        }
        if (TextUtils.isEmpty(etUrl.text)) {
            showToast("网站地址不能为空")
            return
        }

        // The spinner's placeholder item counts as no selection.
        if (spinner.selectedItem.toString() == "请选择") {
            showToast("请选择活跃IP")
            return
        }
        if (TextUtils.isEmpty(etFiling.text)) {
            showToast("备案号不能为空")
            return
        }

        if (!RegexUtils.isURL(etUrl.text)) {
            showToast("请输入有效的URL地址")
            return
        }
        flLoading.visibility = View.VISIBLE
        loadingView.showLoading()

        val map = HashMap<String, String>()
        map["action"] = "edit"
        map["sitename"] = etName.text.toString()
        map["siteurl"] = etUrl.text.toString()
        map["beian"] = etFiling.text.toString()
        map["dayip"] = spinner.selectedItem.toString()
        KeyboardUtils.hideSoftInput(this)
        Api.getInstance().addWebUrl(map).subscribe(object : SimpleEasySubscriber<Base>() {
            override fun onSuccess(t: Base?) {
                super.onSuccess(t)
                // validToken runs on every response before the success check.
                FunUtils.validToken(t,this@WebAddAct)
                if(FunUtils.isSuccess(t?.code)){
                    showToast("添加成功")
                    EventBus.getDefault().post(WebAddEvent())
                    finish()
                }
                // The server's info text is shown whether or not the code was a success, so a
                // successful add may show two toasts in a row.
                t?.info?.let { showToast(it) }
            }

            override fun onFinish(suc: Boolean, result: Base?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                // Closes the overlay opened before the request so the form is usable again.
                loadingView.finish()
                flLoading.visibility = View.GONE

            }
        })
    }


    fun showToast(tip: String) {
        ToastUtils.showShort(tip)
    }

    companion object {
        /**
         * Opens the form with a slide-in-from-right animation.
         */
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, WebAddAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the soft keyboard in case it was still open when the screen closed.
        KeyboardUtils.hideSoftInput(this)
    }
}
