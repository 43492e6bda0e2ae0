/*
 * Fetches settlement records from Api.getClosingRecord and lists them in a RecyclerView through
 * DataAdapter. initView builds the adapter and empty view, and loadData shows the loading view
 * before requesting. onSuccess refreshes the rows when the response code counts as success, and
 * onFinish closes the loading view. The adapter is lateinit, so initView must run before any
 * response reaches onSuccess.
 */
package com.obranix.advert.page.closingrecord

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.ClosingRecordResp
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.util.FunUtils
import com.obranix.advert.view.refreshload.LoadingView

class ClosingRecordFg : BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fg_closing_record
    }

    /**
     * This empty list clears the adapter when a successful response carries no data.
     */
    var dataNull = listOf<ClosingRecordResp.DataBean>()

    lateinit var adapter: DataAdapter

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(attachActivity)
        adapter = DataAdapter()
        adapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.recyclerView))
        // The empty layout appears whenever the adapter holds no rows, for example after replacing
        // with dataNull.
        adapter.setEmptyView(R.layout.view_empty_data)
    }


    override fun loadData() {


        view!!.findViewById<LoadingView>(R.id.loadingView).showLoading()
        Api
                .getInstance()
                .getClosingRecord()
                .subscribe(object : SimpleEasySubscriber<ClosingRecordResp>() {

                    override fun onSuccess(t: ClosingRecordResp?) {
                        super.onSuccess(t)

                        // The token check runs on every response, before the success code is
                        // looked at.
                        FunUtils.validToken(t, attachActivity)

                        // For any other code the list is left unchanged, so rows from an earlier
                        // load stay visible.
                        if (FunUtils.isSuccess(t?.code)) {

                            t?.data?.let {
                                adapter.replaceData(it)
                                // The view is reached with ?. because the response can arrive
                                // after the fragment's view is gone. Scrolling to 0 makes a
                                // reloaded list start at its first record.
                                view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
                            }

                            // A successful response with null data empties the list, so the empty
                            // view replaces any old rows.
                            if (t?.data == null) adapter.replaceData(dataNull)
                        }

                    }

                    // The loading view is closed whether the request succeeded or failed, unless the
                    // screen was left first.
                    override fun onFinish(suc: Boolean, result: ClosingRecordResp?, throwable: Throwable?) {
                        super.onFinish(suc, result, throwable)
                        view?.findViewById<LoadingView>(R.id.loadingView)?.finish()
                    }
                })
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    inner class DataAdapter : BaseQuickAdapter<ClosingRecordResp.DataBean, BaseViewHolder>(R.layout.lt_web_closing_record) {

        /**
         * Both colours are resolved once, when the adapter is created, instead of on every bind.
         */
        var redColor = resources.getColor(R.color._FF5331)
        var darkColor = resources.getColor(R.color._333333)

        /**
         * Binds one record per row. The pay time keeps only the text before its first space: "A B"
         * shows "A", and a value with no space shows in full.
         */
        override fun convert(helper: BaseViewHolder, item: ClosingRecordResp.DataBean) {
            //结算时间
            helper.setText(R.id.tvClosingTime, "结算时间：${item.addtime}")
            //支付时间
            helper.setText(R.id.tvPayTime, "支付时间：${item.paytime!!.split(" ")[0]}")
            //应付金额
            helper.setText(R.id.tvShouldPay, "应付金额：￥${item.money}")
            //手续费
            helper.setText(R.id.tvProcedure, "手续费：0")
            //实付金额
            helper.setText(R.id.tvActualPay, "实付金额：${item.realmoney}")
            //状态颜色
            if (item.status == "未结算") {
                // The colour is set on every bind because rows are recycled. A row whose status is
                // exactly "未结算" turns red.
                helper.setTextColor(R.id.tvClosingStatus, redColor)
            } else {
                // Any other status resets the colour, so a recycled red row does not keep it.
                helper.setTextColor(R.id.tvClosingStatus, darkColor)
            }
            //结算状态
            helper.setText(R.id.tvClosingStatus, "结算状态：${item.status}")
            //备注
            helper.setText(R.id.tvRemark, "备注：${item.payinfo ?: ""}")

        }
    }

}
