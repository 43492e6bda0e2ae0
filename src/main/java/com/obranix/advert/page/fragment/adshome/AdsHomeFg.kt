/*
 * Shows an advertising summary for a chosen date range and an optional plan, and fills a child
 * AdsHomeTableFg with paged rows from Api.advertHome. initView must run first: it registers with
 * EventBus, adds the table fragment and starts the first load, since loadData writes into tableFg
 * and the labels. Clicks edit the filter, and the search and yesterday buttons pass through
 * compareDiff, which skips a repeat query with unchanged filters inside one minute. EventBus
 * events set the plan filter and ask for the next page.
 */
package com.obranix.advert.page.fragment.adshome

import android.app.DatePickerDialog
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.AdsHomeResp
import com.obranix.advert.bean.PlanNameEvent
import com.obranix.advert.bean.ScrollToBottomEvent
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.util.DialogUtils
import com.obranix.advert.util.FunUtils
import kotlinx.android.synthetic.main.fg_ads_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class AdsHomeFg : BaseFragment(),View.OnClickListener{
    override fun getLayoutRes(): Int {
        return R.layout.fg_ads_home
    }

    /**
     * Last successful response; the plan-name click reads its getplanname list, so that click does
     * nothing before a load succeeds.
     */
    var homeResp: AdsHomeResp? = null
    /**
     * Time of the last search that got past compareDiff; set to 0 on failure so the next search is
     * never skipped.
     */
    var searchTime = 0L
    var planNameBean:AdsHomeResp.PlanNameBean = AdsHomeResp.PlanNameBean()
    /**
     * Page sent with the request; refresh resets it to 1, scrolling adds 1.
     */
    var mCurrentPage:Int = 1
    /**
     * Cleared when a later page comes back empty or null, which stops scrollToBottom from loading
     * more.
     */
    var hasMore:Boolean = true
    var tableFg:AdsHomeTableFg = AdsHomeTableFg()

    /**
     * Filter label texts captured by the last loadData, which compareDiff compares against the
     * current labels.
     */
    var time_start:String = ""
    var time_end:String = ""
    var planName:String = ""

    /**
     * Calendar.MONTH is zero-based, so each label shows month + 1.
     */
    var startYear: Int = Calendar.getInstance().get(Calendar.YEAR)
    var startMonth: Int = Calendar.getInstance().get(Calendar.MONTH)
    var startDay: Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    var endYear: Int = Calendar.getInstance().get(Calendar.YEAR)
    var endMonth: Int = Calendar.getInstance().get(Calendar.MONTH)
    var endDay: Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    val divider_time = 60000L //1分钟

    override fun initView() {
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this)
        tvDateStart.text = "$startYear-${startMonth + 1}-$startDay"
        tvDateEnd.text = "$endYear-${endMonth + 1}-$endDay"
        flDateStart.setOnClickListener(this)
        flDateEnd.setOnClickListener(this)
        flPlanName.setOnClickListener(this)
        btnSearch.setOnClickListener(this)
        btnYesterDay.setOnClickListener(this)

        // Added before loadData because onSuccess passes rows straight to tableFg.
        FragmentUtils.add(childFragmentManager,tableFg,R.id.flContainer,false)
        loadingView.showLoading()

        loadData(true)
    }

    fun loadData(isRefresh:Boolean){
        if(isRefresh){
            hasMore = true
        }
        // For example, page 3 with isRefresh false requests page 4.
        mCurrentPage = if(isRefresh) 1 else mCurrentPage + 1
        var map = HashMap<String,String>()
        time_start = tvDateStart.text.toString()
        time_end = tvDateEnd.text.toString()
        planName = tvPlanName.text.toString()

        map.put("time_start",time_start)
        map.put("time_end",time_end)
        // planid is sent only when a plan with a non-empty id was chosen.
        if(!TextUtils.isEmpty(planNameBean.planid)){
            map.put("planid",planNameBean.planid ?: "")
        }
        map.put("page",mCurrentPage.toString())

        Api.getInstance().advertHome(map).subscribe(object : SimpleEasySubscriber<AdsHomeResp>() {
            override fun onSuccess(t: AdsHomeResp?) {
                FunUtils.validToken(t, attachActivity)
                if(FunUtils.isSuccess(t?.code)){
                    homeResp = t

                    tvConsumer.text = "${homeResp?.total?.sumadvpay}"
                    tvBalance.text = "${homeResp?.money}"

                    homeResp?.data?.let {
                        if(isRefresh){
                            // Refresh passes false and later pages pass true as the second
                            // argument.
                            tableFg.loadData(it,false)
                        }
                        else{
                            tableFg.loadData(it,true)
                        }
                        // An empty list on any page means nothing more to fetch.
                        hasMore = !it.isEmpty()
                    }
                    // Null data on the first page still calls the table with null; on later pages
                    // it only ends paging.
                    if(homeResp?.data == null && mCurrentPage == 1){
                        tableFg.loadData(null)
                    }
                    else if(homeResp?.data == null && mCurrentPage != 1){
                        hasMore = false
                    }

                }
                else{
                    searchTime = 0
                }
            }

            override fun onError(throwable: Throwable?) {
                super.onError(throwable)
                searchTime = 0
                if(NetworkUtils.isConnected())
                    ToastUtils.showShort("服务器异常")
                else
                    ToastUtils.showShort("请检查网络设置")
            }

            override fun onFinish(suc: Boolean, result: AdsHomeResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                // Runs after both success and error, so the loading view shown by initView or
                // compareDiff is hidden either way.
                loadingView?.finish()
            }
        })
    }

    var dateStartDialog: DatePickerDialog? = null
    var dateEndDialog: DatePickerDialog? = null
    override fun onClick(view: View?) {
        if(view == flDateStart){
            // Built once with the fields' values at first click; later clicks reuse the same
            // dialog.
            if (dateStartDialog == null) {
                dateStartDialog = DatePickerDialog(attachActivity, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
                        startYear = year
                        startMonth = month
                        startDay = day
                        tvDateStart.text = "$startYear-${startMonth + 1}-$startDay"
                    }
                }, startYear, startMonth, startDay)
            }

            // Skips show() while the dialog is already open.
            if (dateStartDialog != null && !dateStartDialog!!.isShowing) {
                dateStartDialog?.show()
            }
        }
        else if(view == flDateEnd){
            if (dateEndDialog == null) {
                dateEndDialog = DatePickerDialog(attachActivity, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
                        endYear = year
                        endMonth = month
                        endDay = day
                        tvDateEnd.text = "$endYear-${endMonth + 1}-$endDay"
                    }
                }, endYear, endMonth, endDay)
            }

            if (dateEndDialog != null && !dateEndDialog!!.isShowing) {
                dateEndDialog?.show()
            }
        }
        else if(view == flPlanName){
            homeResp?.getplanname?.let {
                DialogUtils.showPlanNamesDialog(attachActivity,it)
            }
        }
        else if(view == btnSearch){
            // Order matters: an invalid range is rejected before compareDiff can record
            // searchTime.
            if(!compareStartDate()){
                ToastUtils.showShort("开始日期不能大于结束日期")
                return
            }

            if(compareDiff()){
                return
            }

            loadData(true)
        }
        else if(view == btnYesterDay){
            // On the first of the month yesterday falls in the previous month, which this branch
            // does not compute, so the user is asked to pick dates.
            if(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != 1){
                // yesterday always lies in the current month here
                startYear = Calendar.getInstance().get(Calendar.YEAR)
                startMonth = Calendar.getInstance().get(Calendar.MONTH)
                endYear = Calendar.getInstance().get(Calendar.YEAR)
                endMonth = Calendar.getInstance().get(Calendar.MONTH)
                // For example, on the 15th both start and end become the 14th, a one-day range.
                startDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1
                endDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1
            }
            else{
                ToastUtils.showShort("请选择日期查询")
                return
            }

            tvDateStart.text = "$startYear-${startMonth + 1}-$startDay"
            tvDateEnd.text = "$endYear-${endMonth + 1}-$endDay"

            if(compareDiff()){
                return
            }

            loadData(true)
        }
    }

    /**
     * True when both labels hold the same text or the start date is before the end date. The
     * lenient "yyyy-MM-dd" parse also accepts the unpadded month and day the labels use.
     */
    fun compareStartDate():Boolean{
        if(tvDateStart.text.toString() == tvDateEnd.text.toString())
            return true

        var sdf = SimpleDateFormat("yyyy-MM-dd")
        var dd1 : Date? = null
        var dd2 : Date? =null
        try{
            dd1 = sdf.parse(tvDateStart.text.toString())
            try {
                dd2 = sdf.parse(tvDateEnd.text.toString())
            } catch (e:ParseException) {
                e.printStackTrace();
            }
        } catch (e:ParseException) {
            e.printStackTrace();
        }

        return dd1!!.before(dd2!!)
    }

    //比较时间差
    fun compareDiff():Boolean{
        // Shows loading first; on false the caller's loadData hides it in onFinish, on true it is
        // hidden after 600 ms.
        loadingView.showLoading()

        // With searchTime 0 the gap always exceeds one minute, so the search goes ahead and the
        // current time is stored.
        if(System.currentTimeMillis() - searchTime > divider_time){
            searchTime = System.currentTimeMillis()
            return false
        }

        // Within the minute, a search whose dates and plan text all match the last loaded ones is
        // skipped.
        if(time_start == tvDateStart.text.toString()
            && time_end == tvDateEnd.text.toString()
            && planName == tvPlanName.text.toString()){
            loadingView.postDelayed(Runnable {
                loadingView.finish()
            }, 600)
            return true
        }

        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun planNameEvent(event: PlanNameEvent) {
        // The event's bean becomes the filter that loadData reads for planid.
        planNameBean = event.planName

        // An empty planid means no plan, and the label goes back to the prompt text.
        if(TextUtils.isEmpty(event.planName.planid)){
            tvPlanName.text = "请选择"
        }
        else{
            tvPlanName.text = "${planNameBean.planname}"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollToBottom(event: ScrollToBottomEvent) {
        // Only asks for the next page while the last page returned rows.
        if(hasMore) loadData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this)
    }
}
