/*
 * Shows advert plans filtered by platform and status, in either a list child or a table child
 * stacked in one container. Tapping the platform or status box calls a DialogUtils dialog.
 * PlatEvent and StatusEvent arrive on the main thread; each updates its label, stores the choice
 * and refetches. loadData sends the stored choices to Api.advertManager and, on a success code,
 * hands the same data to both children, so switching mode only swaps which child is visible. The
 * fragment stays registered with EventBus from initView until onDestroy.
 */
package com.obranix.advert.page.fragment.adsmanager

import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.AdvertManagerResp
import com.obranix.advert.bean.PlatEvent
import com.obranix.advert.bean.StatusEvent
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.page.fragment.datatable.WebDataFg
import com.obranix.advert.util.DialogUtils
import com.obranix.advert.util.FunUtils
import com.obranix.advert.view.refreshload.LoadingView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AdsManagerFg : BaseFragment() {
    override fun getLayoutRes() = R.layout.fg_ads_manager

    lateinit var adapter: DataAdapter
    var dataNull = emptyList<AdvertManagerResp.DataBean>()
    /**
     * Starts as TABLE to match the child that the add calls in initView leave visible.
     */
    var currentMode = WebDataFg.ShowMode.TABLE
    var listFg = ManagerListFg()
    var tableFg = ManagerTableFg()
    /**
     * Defaults used for the first request are is_phone 0 and status 1, until an event replaces
     * them.
     */
    var platEvent = PlatEvent(0, "请选择")
    var statusEvent = StatusEvent(1, "活动")

    override fun initView() {
        // Registered here and released in onDestroy; the two @Subscribe methods below only receive
        // events while registered.
        EventBus.getDefault().register(this)

        view!!.findViewById<FrameLayout>(R.id.flPlat).setOnClickListener {
            DialogUtils.showPlatDialog(attachActivity!!)
        }

        view!!.findViewById<FrameLayout>(R.id.flStatus).setOnClickListener {
            DialogUtils.showStatusDialog(attachActivity!!)
        }

        view!!.findViewById<TextView>(R.id.tvMode).setOnClickListener {
            // Flips currentMode before showMode runs, because showMode reads the field rather than
            // its argument. The label set for TABLE is the same one set below for the initial
            // state.
            if (currentMode == WebDataFg.ShowMode.LIST) {
                view!!.findViewById<TextView>(R.id.tvMode).text = "列表"
                currentMode = WebDataFg.ShowMode.TABLE
            } else {
                view!!.findViewById<TextView>(R.id.tvMode).text = "表格"
                currentMode = WebDataFg.ShowMode.LIST
            }
            showMode(currentMode)
        }

        view!!.findViewById<TextView>(R.id.tvMode).text = "列表"
        // The list is added hidden, the table visible
        FragmentUtils.add(childFragmentManager, listFg, R.id.flContainer, true)
        FragmentUtils.add(childFragmentManager, tableFg, R.id.flContainer, false)

        // Runs after both children are added, so the asynchronous result has fragments to receive
        // it.
        loadData()
    }

    enum class ShowMode {
        LIST, TABLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun platEvent(event: PlatEvent) {
        view!!.findViewById<TextView>(R.id.tvPlat).text = event.is_phonename
        platEvent = event
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun statusEvent(event: StatusEvent) {
        view!!.findViewById<TextView>(R.id.tvStatus).text = event.statusname
        statusEvent = event
        loadData()
    }

    override fun loadData() {
        // With the defaults the request carries is_phone=0 and status=1; after a PlatEvent with
        // is_phone 2 it carries is_phone=2 and status=1.
        val para = HashMap<String, Int>()
        para["is_phone"] = platEvent.is_phone
        para["status"] = statusEvent.status
        view!!.findViewById<LoadingView>(R.id.loadingView).showLoading()
        Api.getInstance().advertManager(para).subscribe(object : SimpleEasySubscriber<AdvertManagerResp>() {
            override fun onSuccess(t: AdvertManagerResp?) {
                super.onSuccess(t)
                // The token check runs on every response, before the code is tested.
                FunUtils.validToken(t, attachActivity!!)
                // On a failed code neither child is updated, so both keep their previous rows.
                if (FunUtils.isSuccess(t?.code)) {
                    listFg.loadData(t?.data)
                    tableFg.loadData(t?.data)
                }
            }

            // Runs on success and on failure, so the loading view started above is always closed,
            // unless the screen was left first.
            override fun onFinish(suc: Boolean, result: AdvertManagerResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                view?.findViewById<LoadingView>(R.id.loadingView)?.finish()
            }
        })
    }

    fun showMode(mode: WebDataFg.ShowMode) {
        // Shows one child and hides the other, choosing by currentMode.
        if (currentMode == WebDataFg.ShowMode.LIST) {
            FragmentUtils.showHide(listFg, tableFg)
        } else {
            FragmentUtils.showHide(tableFg, listFg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Fills each row from one DataBean with a fixed prefix before each value: planname,
     * adstypeid_name, is_phone_name, price, the s and rateclick fields of tdayprice, and
     * status_name.
     */
    inner class DataAdapter : BaseQuickAdapter<AdvertManagerResp.DataBean, BaseViewHolder>(R.layout.lt_advert_manager) {
        override fun convert(helper: BaseViewHolder, item: AdvertManagerResp.DataBean) {
            helper.setText(R.id.title, " ${item.planname}")
            helper.setText(R.id.tvAdverType, "广告类型：${item.adstypeid_name}")
            helper.setText(R.id.tvAdveriPlat, "平台：" + item.is_phone_name)
            helper.setText(R.id.tvSinglePrice, "单价：${item.price}/元1000IP")
            helper.setText(R.id.tvTodayPut, "今投：￥${item.tdayprice.s}")
            helper.setText(R.id.tvClickRate, "点击率：${item.tdayprice.rateclick}%")
            helper.setText(R.id.tvStatus, "状态：${item.status_name}")
        }

    }
}
