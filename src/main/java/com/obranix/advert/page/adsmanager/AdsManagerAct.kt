/*
 * Shows one advert plan as a read-only screen. invoke() starts the screen with the plan serialized
 * under the "data" extra, and initDatas() reads it back to fill the type, platform, name, address,
 * price and budget fields. The platform radio button that does not match the plan is disabled, so
 * the selection cannot be changed.
 */
package com.obranix.advert.page.adsmanager

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.BarUtils
import com.obranix.advert.R
import com.obranix.advert.bean.AdvertManagerResp
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.util.StatusBarUtil
import kotlinx.android.synthetic.main.act_ads_manager.*

class AdsManagerAct : BaseActivity() {

    companion object {
        /**
         * Takes an Activity because overridePendingTransition is called on it right after
         * startActivity.
         */
        fun invoke(context: Activity, data: AdvertManagerResp.DataBean) {
            var intent = Intent(context, AdsManagerAct::class.java)
            intent.putExtra("data",data)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.in_from_right,R.anim.stay_300)
        }
    }

    override fun initStatusBar() {
        StatusBarUtil.setColor(this,resources.getColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initViews() {
        titleView.setOnLeftClick {
            finish()
        }

    }

    override fun initDatas() {
        // Top padding equal to the status bar height keeps the content below the status bar.
        layout.setPadding(0, BarUtils.getStatusBarHeight(),0,0)

        // The cast throws if the screen was started without a "data" extra of this type, so start
        // it through invoke().
        var data = intent.getSerializableExtra("data") as AdvertManagerResp.DataBean

        tvType.text = data.adstypeid_name

        // is_phone is compared with the string "1": that value checks iOS, and any other value,
        // including null, checks Android.
        if (data.is_phone == "1"){
            rbIOS.isChecked = true
            rbAnd.isEnabled = false
        }else {
            rbAnd.isChecked = true
            rbIOS.isEnabled = false
        }

        tvName.text = data.planname
        tvAddr.text = data.gotourl
        tvPrice.text = data.price
        tvLimit.text = data.budget
    }

    override fun getLayoutId(): Int {
        return R.layout.act_ads_manager
    }

}
