/*
 * Shows one list row per WebDataTableResp.DataBean, giving the day, six per-type sumpay amounts
 * and tmoney, each with a Chinese label. initView sets the layout manager, binds the adapter and
 * sets the empty view, then calls loadData with no argument, which clears the list. Callers later
 * pass a list to fill it. adapter is lateinit and is only assigned in initView, so loadData must
 * not run before it.
 */
package com.obranix.advert.page.fragment.datatable

import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.bean.WebDataTableResp
import com.obranix.advert.page.base.BaseFragment
import kotlinx.android.synthetic.main.fg_list_recyclerview.*

class DataListFg : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fg_list_recyclerview

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(attachActivity)
        adapter = DataAdapter()
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(R.layout.view_empty_data)
        loadData()
    }

    // Used when loadData gets null, so the list is cleared and the empty view appears.
    var dataNull = emptyList<WebDataTableResp.DataBean>()
    // 初始化数据
    fun loadData(data: List<WebDataTableResp.DataBean>? = null) {
        if (data != null) {
            adapter.replaceData(data)
            // The list only jumps back to the first row when new data arrives.
            recyclerView.scrollToPosition(0)
        } else adapter.replaceData(dataNull)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    lateinit var adapter: DataAdapter

    inner class DataAdapter : BaseQuickAdapter<WebDataTableResp.DataBean, BaseViewHolder>(R.layout.lt_web_data_table) {
        override fun convert(helper: BaseViewHolder, item: WebDataTableResp.DataBean) {
            helper.setText(R.id.tvDate, "日期：" + item.day)
            helper.setText(R.id.tvBanner, "横幅：￥" + item.hf?.sumpay)
            helper.setText(R.id.tvCheFu, "侧浮：￥" + item.cf?.sumpay)
            helper.setText(R.id.tvTiePian, "贴片：￥" + item.tp?.sumpay)
            helper.setText(R.id.tvWXBanner, "微信横幅：￥" + item.wxhf?.sumpay)
            helper.setText(R.id.tvWXTiePian, "微信贴片：￥" + item.wxtp?.sumpay)
            helper.setText(R.id.tvTopBanner, "上横幅：￥" + item.shf?.sumpay)
            helper.setText(R.id.tvSumMoney, "金额：￥" + item.tmoney)
        }
    }

}
