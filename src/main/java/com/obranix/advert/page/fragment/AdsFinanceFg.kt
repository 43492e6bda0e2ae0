/*
 * Shows a list of the account's finance records, with a total and a balance, and supports
 * pull-to-refresh. initView binds the adapter to the list, then makes the first load with the full
 * loading view. A swipe reloads with only the refresh spinner. loadData fetches financeDetail: on
 * success it fills the adapter and the labels, and onFinish stops whichever indicator is running.
 */
package com.obranix.advert.page.fragment

import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.FinanceResp
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.util.FunUtils

import kotlinx.android.synthetic.main.fg_ads_finance.*

class AdsFinanceFg : BaseFragment(){

    // Used when a successful response has no data, so rows from an earlier load are cleared and
    // the adapter's empty view shows instead.
    var dataNull:List<FinanceResp.DataBean> = emptyList()


    inner class DataAdapter: BaseQuickAdapter<FinanceResp.DataBean, BaseViewHolder>(R.layout.lt_ads_finance) {
        override fun convert(helper: BaseViewHolder, item: FinanceResp.DataBean) {
            // Kotlin string templates render a null field as the text "null", so a missing value
            // never leaves a row blank.
            helper.setText(R.id.tvDate,"${item.addtime}")
                .setText(R.id.tvRecharge,"${item.money}")
                .setText(R.id.tvStatus,"${item.status_name}")
                .setText(R.id.tvInfo,"${item.payinfo}")
        }
    }

    // Assigned in initView before the first loadData, and loadData's success callback uses it, so
    // loading must not start before initView.
    lateinit var adapter: DataAdapter

    override fun getLayoutRes(): Int = R.layout.fg_ads_finance

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(attachActivity)
        adapter = DataAdapter()
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(R.layout.view_empty_data)

        // Only this first load passes true; refreshes pass false because the swipe spinner already
        // shows progress.
        loadData(true)

        // The !! throws if the fragment has no context when initView runs.
        refreshLayout.setColorSchemeColors(ResourcesCompat.getColor(resources,R.color.colorPrimary,context!!.theme))
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                loadData(false)
            }
        })
    }

    fun loadData(showLoading:Boolean){
        if(showLoading){
            loadingView.showLoading()
        }

        Api.getInstance()
            .financeDetail().subscribe(object : SimpleEasySubscriber<FinanceResp>(){
                override fun onSuccess(t: FinanceResp?) {
                    // The token check runs on every response, even a null one, before the result
                    // code is checked.
                    FunUtils.validToken(t,attachActivity)
                    if(FunUtils.isSuccess(t?.code)){
                        // Rows, the bottom bar and the total are only touched when data is
                        // present; the total is the getmoney field with a currency sign in front.
                        t?.data?.let {
                            adapter.replaceData(it)
                            layoutBottom.visibility = View.VISIBLE
                            tvTotalMoney.text = "￥"+t?.getmoney
                        }
                        if(t?.data == null){
                            adapter.replaceData(dataNull)
                        }
                        // The balance updates on any successful code, even when data is null and
                        // the list has just been cleared.
                        tvBlance.text = t?.money
                    }
                }
                override fun onFinish(suc: Boolean, result: FinanceResp?, throwable: Throwable?) {
                    super.onFinish(suc, result, throwable)
                    // onFinish runs after success and failure alike. Both indicators stop unless
                    // the screen was left first, and the loading view only closes if this call
                    // opened it.
                    if(showLoading){
                        loadingView?.finish()
                    }
                    refreshLayout?.isRefreshing = false
                }
        })
    }
}
