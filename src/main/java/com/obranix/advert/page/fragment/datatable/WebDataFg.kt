/*
 * Shows a site's data in one of two child fragments, a list and a table, stacked in one container
 * so that only one is visible at a time. Two text views open dialogs that set siteID or
 * timerangeID, and each choice reloads the data at once. loadData builds the request from
 * whichever of these ids are set, then passes the response to both children so that switching
 * modes needs no new request. The tvMode label names the mode a tap will switch to, not the
 * current one.
 */
package com.obranix.advert.page.fragment.datatable

import com.blankj.utilcode.util.FragmentUtils
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.WebDataTableResp
import com.obranix.advert.dialog.WebDateDialog
import com.obranix.advert.dialog.WebDomainNameDialog
import com.obranix.advert.page.base.BaseApp
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.util.DialogUtils
import com.obranix.advert.util.FunUtils
import kotlinx.android.synthetic.main.fg_web_data.*
import java.util.HashMap

class WebDataFg : BaseFragment() {

    enum class ShowMode {
        LIST, TABLE
    }

    /**
     * Starts as TABLE to match the child fragments added in initView, where the table is the
     * visible one.
     */
    var currentMode = ShowMode.TABLE
    var listFg = DataListFg()
    var tableFg = DataTableFg()
    var siteID: String? = null
    var timerangeID: String? = null

    override fun initView() {

        // 点击修改显示方式
        tvMode.setOnClickListener {
            // Flips the mode and sets the label to the other mode's name before showMode applies
            // the new mode.
            if (currentMode == ShowMode.LIST) {
                tvMode.text = "列表"
                currentMode = ShowMode.TABLE
            } else {
                tvMode.text = "表格"
                currentMode = ShowMode.LIST
            }
            showMode(currentMode)
        }

        // 修改日期范围
        tvDateName.setOnClickListener {
            DialogUtils.showDateDialog(attachActivity, false, object : WebDateDialog.Callback {
                override fun result(data: String?) {
                    // Maps the chosen label to a timerange code. A label outside these five
                    // changes the text but keeps the previous timerangeID.
                    tvDateName?.text = data
                    // 修改参数timerange
                    when (data) {
                        "今日" -> {
                            timerangeID = "2"
                        }
                        "昨日" -> {
                            timerangeID = "3"
                        }
                        "本周" -> {
                            timerangeID = "4"
                        }
                        "本月" -> {
                            timerangeID = "5"
                        }
                        "上月" -> {
                            timerangeID = "6"
                        }
                    }
                    loadData()
                }
            })
        }

        // 修改网站名称
        tvWebName.setOnClickListener {
            // The dialog's id goes into the request and its value goes into the label, so the two
            // can differ.
            DialogUtils.showWebDialog(attachActivity, BaseApp.getInstance().webManagerData, object : WebDomainNameDialog.Callback {
                override fun result(id: String?, value: String?) {
                    tvWebName?.text = value
                    // 修改参数siteid
                    siteID = id
                    loadData()
                }
            })
        }

        // 初始化显示方式
        tvMode.text = "列表"

        // The last argument hides the fragment, so the list starts hidden and the table is shown.
        FragmentUtils.add(childFragmentManager, listFg, R.id.flContainer, true)
        FragmentUtils.add(childFragmentManager, tableFg, R.id.flContainer, false)

        // The first load has no site or timerange set, so it sends an empty parameter map.
        loadData()
    }

    /**
     * Each id is added only when it is non-null, so unset filters are omitted and not sent as
     * empty values.
     */
    override fun loadData() {
        val params = HashMap<String, String>()
        siteID?.apply {
            params.put("siteid", this)
        }
        timerangeID?.apply {
            params.put("timerange", this)
        }
        loadingView.showLoading()
        Api.getInstance().webDataTable(params).subscribe(object : SimpleEasySubscriber<WebDataTableResp>() {
            override fun onSuccess(t: WebDataTableResp?) {
                super.onSuccess(t)
                // The token check runs before the result code is examined.
                FunUtils.validToken(t, attachActivity)
                if (FunUtils.isSuccess(t?.code)) {
                    tvMoney.text = t?.tmoney
                    listFg.loadData(t?.data)
                    // Both children get the same data whatever the mode, so a later toggle shows
                    // current content.
                    tableFg.loadData(t?.data, t?.iswx)
                }
            }

            override fun onFinish(suc: Boolean, result: WebDataTableResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                // Runs on both success and failure, so the loading view is always dismissed.
                loadingView.finish()
            }
        })
    }

    override fun getLayoutRes() = R.layout.fg_web_data

    fun showMode(mode: ShowMode) {
        // Reads currentMode, not the mode argument, so currentMode must be updated before the
        // call.
        if (currentMode == ShowMode.LIST) {
            FragmentUtils.showHide(listFg, tableFg)
        } else {
            FragmentUtils.showHide(tableFg, listFg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
