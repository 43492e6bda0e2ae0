/*
 * Shows ad statistics as a single-column card list. initView binds DataAdapter to the recycler
 * view with an empty-state layout, then calls loadData with no argument, so the list starts empty
 * until a caller passes rows. Every later loadData call replaces the whole list rather than
 * appending to it.
 */
package com.obranix.advert.page.fragment.adshome

import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.bean.AdsHomeResp
import com.obranix.advert.page.base.BaseFragment

import kotlinx.android.synthetic.main.fg_list_recyclerview.*

class AdsHomeListFg : BaseFragment() {
    lateinit var adapter: DataAdapter
    // A shared empty list used whenever loadData gets null, so the adapter drops any old rows and
    // falls back to its empty view.
    var dataNull: List<AdsHomeResp.DataBean> = emptyList()

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(attachActivity)
        adapter = DataAdapter()
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(R.layout.view_empty_data)

        loadData()
    }

    fun loadData(data: List<AdsHomeResp.DataBean>? = null) {
        if (null != data) {
            adapter.replaceData(data)
            // A new data set starts from the top, because the old scroll position may lie past the
            // end of the new rows.
            recyclerView.scrollToPosition(0)
        } else {
            adapter.replaceData(dataNull)
        }
    }

    inner class DataAdapter : BaseQuickAdapter<AdsHomeResp.DataBean, BaseViewHolder>(R.layout.lt_home_advert) {
        override fun convert(helper: BaseViewHolder, item: AdsHomeResp.DataBean) {
            helper.setText(R.id.title, item.planname.toString())
            helper.setText(R.id.tvShowCount, "展示量：" + item.views)
            helper.setText(R.id.tvClick, "点击：" + item.clicks)
            helper.setText(R.id.tvClickRate, "点击率：" + item.rateclick + "%")
            helper.setText(R.id.tvJieSuan, "结算数：" + item.advnum)
            helper.setText(R.id.tvTouFang, "投放额：" + item.sumadvpay)
            helper.setText(R.id.tvDate, "日期：" + item.day)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun getLayoutRes(): Int = R.layout.fg_list_recyclerview
}
