/*
 * Shows the forgot-password form. The title's left click closes the screen, and the confirm button
 * runs checkInfoValid on the account field. That check stops at the first failing rule with a
 * short toast. The soft keyboard is hidden when the screen is destroyed.
 */
package com.obranix.advert.page.forgetpassword

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.view.TitleView

/**
 * 忘记密码
 */
class ForgetPsdAct : BaseActivity() {

    companion object {
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, ForgetPsdAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_forgetpsd
    }

    override fun initViews() {
        findViewById<TitleView>(R.id.titleView).setOnLeftClick { finish() }
        findViewById<Button>(R.id.btnSure).setOnClickListener { checkInfoValid() }
    }

    override fun initDatas() {
    }


    /**
     * 检查信息有效性
     */
    fun checkInfoValid() {

        // The empty check comes first, so a blank account gets "账号不能为空" and never the format
        // message. Each failing check returns at once, so only one toast shows.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etAccount).text.toString())) {
            ToastUtils.showShort("账号不能为空")
            return
        }

        // Text that is not blank but not an email, such as "abc", is rejected here.
        if (!RegexUtils.isEmail(findViewById<EditText>(R.id.etAccount).text.toString())) {
            ToastUtils.showShort("邮箱格式不正确")
            return
        }

    }


    /**
     * 检测邮箱格式
     */
    fun checkEmailFormat(editText: EditText, input: String): Boolean {
        // Only input is checked; the editText argument is not read.
        return RegexUtils.isEmail(input)
    }


    override fun onDestroy() {
        super.onDestroy()

        // Hides any keyboard still open from the account field.
        KeyboardUtils.hideSoftInput(this)
    }
}
