/*
 * Shows advert plans in a vertical RecyclerView and opens AdsManagerAct with the tapped plan.
 * initView must run first, because it creates the adapter that loadData(data) writes into. The
 * parent fragment then pushes each fetched list through loadData(data), and a null list clears the
 * rows so the empty-data view appears. On destroy the fragment posts itself on the default
 * EventBus.
 */
package com.obranix.advert.page.fragment.adsmanager

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.bean.AdvertManagerResp
import com.obranix.advert.page.adsmanager.AdsManagerAct
import com.obranix.advert.page.base.BaseFragment
import org.greenrobot.eventbus.EventBus

class ManagerListFg : BaseFragment() {
    override fun getLayoutRes() = R.layout.fg_list_recyclerview

    lateinit var adapter: DataAdapter
    var dataNull = emptyList<AdvertManagerResp.DataBean>()

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(attachActivity)
        adapter = DataAdapter()
        adapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.recyclerView))
        // Shown by the adapter whenever its data is empty, which includes the null case in
        // loadData.
        adapter.setEmptyView(R.layout.view_empty_data)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // The listener's adapter is typed Any here, so the item is cast back to DataBean
                // before being passed on.
                AdsManagerAct.invoke(attachActivity!!, adapter.getItem(i) as AdvertManagerResp.DataBean)
            }
        })

        loadData()
    }

    fun loadData(data: List<AdvertManagerResp.DataBean>?) {
        if (data != null) {
            adapter.replaceData(data)
            // Returns to the top so a new filter result does not open partway down the list.
            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        } else {
            // Replacing with an empty list instead of skipping the update keeps rows from an
            // earlier filter off the screen.
            adapter.replaceData(dataNull)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted after super.onDestroy, with this fragment instance as the event object.
        EventBus.getDefault().post(this)
    }

    /**
     * Uses the same row layout and the same binding as the adapter in AdsManagerFg.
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
