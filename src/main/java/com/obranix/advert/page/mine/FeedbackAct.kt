/*
 * Collects a contact and a feedback text on a screen that slides in from the right, then checks
 * both are filled before reporting success and closing. The companion starts it from any Activity.
 * The overrides supply the layout and a white, light-mode status bar. initViews holds the logic:
 * it pads the root below the status bar, makes the title's left action finish, and validates input
 * on the submit button.
 */
package com.obranix.advert.page.mine

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.util.StatusBarUtil
import com.obranix.advert.view.TitleView
import kotlinx.android.synthetic.main.act_feedback.*

class FeedbackAct : BaseActivity(){
    // The operator invoke lets the companion be called directly with the launching Activity. The
    // transition is applied right after startActivity so that this launch uses the in_from_right
    // and stay_300 animations.
    companion object Launcher {
        operator fun invoke(context: Activity){
            context.startActivity(Intent(context, FeedbackAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
    override fun getLayoutId(): Int = R.layout.act_feedback

    override fun initStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initViews() {
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        mTitleView.setOnLeftClick(object : TitleView.OnLeftClick {
            override fun onClick(view: View) {
                finish()
            }

        })
        // Contact is checked before content. The first empty field shows its own prompt and
        // returns, so the success toast and finish only happen when both fields have text.
        btnSure.setOnClickListener(View.OnClickListener {
            if (TextUtils.isEmpty(mContact.text)) {
                ToastUtils.showLong("请输入联系方式")
                return@OnClickListener
            }
            if (TextUtils.isEmpty(mContext.text)) {
                ToastUtils.showLong("请输入反馈内容")
                return@OnClickListener
            }
            ToastUtils.showLong("反馈成功")
            finish()
        })
    }

    override fun initDatas() {

    }
}
