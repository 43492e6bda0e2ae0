/*
 * Shows the user's websites as a list of cards and keeps that list in a shared cache on BaseApp.
 * initView registers this fragment with EventBus, binds the adapter, adds a footer that opens the
 * add-site screen and then calls loadData(false). loadData calls the network only when a refresh
 * is forced or BaseApp holds no list yet; otherwise it shows the cached list. A WebAddEvent forces
 * a reload, and the EventBus registration made in initView is undone in onDestroy.
 */
package com.obranix.advert.page.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.WebAddEvent
import com.obranix.advert.bean.WebManagerResp
import com.obranix.advert.page.base.BaseApp
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.page.webmanager.WebAddAct
import com.obranix.advert.page.webmanager.WebEditAct
import com.obranix.advert.util.FunUtils
import kotlinx.android.synthetic.main.fg_web_manager.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * 网站管理
 *
 */

class WebManagerFg : BaseFragment() {

    /**
     * Stored when a successful response has null data, so the adapter and the cache get a non-null
     * empty list; later loadData(false) calls then take the cached branch instead of fetching
     * again.
     */
    var dataNull: List<WebManagerResp.DataBean> = emptyList()

    lateinit var adapter: DataAdapter
    override fun initView() {
        EventBus.getDefault().register(this)
        tvEdit.setOnClickListener { WebEditAct.invoke(attachActivity) }
        recyclerView.layoutManager = LinearLayoutManager(attachActivity)
        adapter = DataAdapter().apply { bindToRecyclerView(recyclerView) }
        bottomView = LayoutInflater.from(activity).inflate(R.layout.lt_web_manager_bottom, null)
        bottomView.setOnClickListener { WebAddAct.invoke(activity!!) }
        adapter.setFooterView(bottomView)
        // Keeps header and footer shown together with the empty view, so the add-site footer stays
        // reachable when there are no sites.
        adapter.setHeaderFooterEmpty(true, true)
        loadData(false)
    }

    lateinit var bottomView: View

    fun loadData(refresh: Boolean) {
        // For example, the first open with nothing cached goes to the network, a later open reuses
        // the cache, and a WebAddEvent passes true and fetches even though a cache exists.
        if (refresh || BaseApp.getInstance().webManagerData == null) {
            loadingView.showLoading()
            Api.getInstance().webManager().subscribe(object : SimpleEasySubscriber<WebManagerResp>() {

                override fun onSuccess(t: WebManagerResp?) {
                    super.onSuccess(t)
                    FunUtils.validToken(t, attachActivity)
                    // Only responses whose code FunUtils.isSuccess accepts touch the adapter or
                    // the cache; any other code leaves both unchanged.
                    if (FunUtils.isSuccess(t?.code)) {
                        t?.data?.let {
                            adapter.replaceData(it)
                            BaseApp.getInstance().webManagerData = it
                        }
                        if (t?.data == null) {
                            adapter.replaceData(dataNull)
                            BaseApp.getInstance().webManagerData = dataNull
                        }
                    }
                }

                override fun onFinish(suc: Boolean, result: WebManagerResp?, throwable: Throwable?) {
                    super.onFinish(suc, result, throwable)
                    // Runs for either outcome (suc tells which), so the loading view started above
                    // is closed even when the request fails.
                    loadingView.finish()
                }
            })
        } else {
            adapter.replaceData(BaseApp.getInstance().webManagerData)
        }
    }

    /**
     * Delivered on the main thread, so loadData can update views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: WebAddEvent) {
        loadData(true)
    }

    inner class DataAdapter : BaseQuickAdapter<WebManagerResp.DataBean, BaseViewHolder>(R.layout.lt_web_manager) {

        /**
         * Both colors are read once when the adapter is created and reused for every row.
         */
        var redColor = resources.getColor(R.color._FF5331)
        var greenColor = resources.getColor(R.color._32AE00)

        override fun convert(helper: BaseViewHolder, item: WebManagerResp.DataBean) {
            helper.setText(R.id.tvId, "ID：${item.id}")
            helper.setText(R.id.tvIp, "日IP：${item.dayip}")
            helper.setText(R.id.tvFiling, "备案号：${item.beian}")
            // Only the exact string "1" counts as approved and is shown in green. Any other value,
            // null included, is shown as pending in red.
            val status = when (item.status) {
                "1" -> {
                    helper.setTextColor(R.id.tvStateName, greenColor)
                    "通过"
                }
                else -> {
                    helper.setTextColor(R.id.tvStateName, redColor)
                    "待审核"
                }
            }
            helper.setText(R.id.tvStateName, "状态：$status")
            helper.setText(R.id.tvName, "网站名称：${item.sitename}")
            helper.setText(R.id.tvUrl, "网站URL：${item.siteurl}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_web_manager
    }


}
