/*
 * Shows the settlement-record screen by adding a ClosingRecordFg into the R.id.layout container.
 * It also gives the screen a white light-mode status bar and closes it on the title's left click.
 * Callers open it through the companion invoke.
 */
package com.obranix.advert.page.closingrecord

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.obranix.advert.R
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.util.StatusBarUtil
import com.obranix.advert.view.TitleView

/**
 * 结算记录
 */
class ClosingRecordAct : BaseActivity() {

    companion object {
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, ClosingRecordAct::class.java))
            // overridePendingTransition is called right after startActivity, so it sets the
            // slide-in animation for this launch.
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun initStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_closing_record
    }

    override fun initViews() {
        // Padding the container by the status bar height keeps the title and list below the status
        // bar.
        findViewById<LinearLayout>(R.id.layout).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        findViewById<TitleView>(R.id.titleView).setOnLeftClick { finish() }

        // The fragment goes into the same padded LinearLayout, so the list sits under the title.
        FragmentUtils.add(supportFragmentManager, ClosingRecordFg(), R.id.layout)

    }

    override fun initDatas() {
    }

}
