/*
 * Shows earnings for a chosen site and time range as a total figure and a line chart of per-period
 * amounts. initView wires the date and site pickers, sets up the chart, and calls loadWeb, which
 * fills the app-wide site list in BaseApp that the site picker reads. Each picker choice updates
 * siteID or timerangeID and calls loadData, which sends only the ids that are set. A successful
 * response sets the total text and passes the period list to setData. setData rebuilds the chart
 * and stores the list in the companion dataList.
 */
package com.obranix.advert.page.fragment

import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.WebHomeResp
import com.obranix.advert.bean.WebManagerResp
import com.obranix.advert.dialog.WebDateDialog
import com.obranix.advert.dialog.WebDomainNameDialog
import com.obranix.advert.page.base.BaseApp
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.page.webhome.WebHomeAct
import com.obranix.advert.util.DialogUtils
import com.obranix.advert.util.FunUtils
import com.obranix.advert.view.MyMarkerView
import com.obranix.advert.view.refreshload.LoadingView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import java.text.DecimalFormat

class WebHomeFg : BaseFragment() {

    /**
     * Sent as "siteid" only when non-null, so requests made before a site is picked carry no site
     * parameter.
     */
    var siteID: String? = null
    /**
     * Holds the code for the picked date label, for example "本周" gives "4". It is sent as
     * "timerange" only when non-null.
     */
    var timerangeID: String? = null


    override fun getLayoutRes(): Int {
        return R.layout.fg_web_home
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.tvDateName).setOnClickListener {
            DialogUtils.showDateDialog(attachActivity, true, object : WebDateDialog.Callback {
                override fun result(s: String?) {
                    view!!.findViewById<TextView>(R.id.tvDateName)?.text = s
                    view!!.findViewById<TextView>(R.id.mMoneyTitle)?.text = s + "收益趋势"
                    // A label not listed here keeps the previous timerangeID, yet loadData still
                    // runs below. "未结算" maps to "1" and resets the chart title to the bare label,
                    // without the trend suffix set just above.
                    when (s) {
                        "今日" -> timerangeID = "2"
                        "昨日" -> timerangeID = "3"
                        "本周" -> timerangeID = "4"
                        "本月" -> timerangeID = "5"
                        "上月" -> timerangeID = "6"
                        "未结算" -> {
                            timerangeID = "1"
                            view!!.findViewById<TextView>(R.id.mMoneyTitle)?.text = s
                        }
                    }
                    // Reloads after every pick, even when the range code did not change.
                    loadData()
                }
            })
        }

        // The site dialog is given the list that loadWeb stores in BaseApp.
        view!!.findViewById<TextView>(R.id.tvWebName).setOnClickListener {
            DialogUtils.showWebDialog(
                attachActivity,
                BaseApp.getInstance().webManagerData,
                object : WebDomainNameDialog.Callback {
                    override fun result(id: String?, name: String?) {
                        view!!.findViewById<TextView>(R.id.tvWebName)?.text = name
                        // The explicit label is needed because inside the callback object a bare
                        // this refers to the callback.
                        this@WebHomeFg.siteID = id
                        loadData()
                    }
                })
        }
        view!!.findViewById<TextView>(R.id.tvChange).setOnClickListener {
            // The activity is null once the fragment is detached, so the tap then does nothing.
            this@WebHomeFg.activity?.let {
                WebHomeAct.invoke(it)
            }
        }


        view!!.findViewById<LineChart>(R.id.mChart).description = null
        view!!.findViewById<LineChart>(R.id.mChart).setDragEnabled(true)
        view!!.findViewById<LineChart>(R.id.mChart).setScaleEnabled(true)
        view!!.findViewById<LineChart>(R.id.mChart).setDoubleTapToZoomEnabled(false)
        view!!.findViewById<LineChart>(R.id.mChart).setPinchZoom(true)
        view!!.findViewById<LineChart>(R.id.mChart).animateX(2500)
        view!!.findViewById<LineChart>(R.id.mChart).isHighlightPerDragEnabled = true

        // Only the left axis draws labels, formatted by CustomYValueFormatter below.
        val rightAxis = view!!.findViewById<LineChart>(R.id.mChart).axisRight
        rightAxis.isEnabled = false


        view!!.findViewById<LineChart>(R.id.mChart).axisLeft.enableGridDashedLine(10f, 10f, 0f)
        view!!.findViewById<LineChart>(R.id.mChart).xAxis.enableGridDashedLine(10f, 10f, 0f)

        val xAxis = view!!.findViewById<LineChart>(R.id.mChart).xAxis
        xAxis.setDrawLabels(true)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setCenterAxisLabels(false)
        xAxis.setGranularityEnabled(false)
        // Chart x values are the list indices from setData, so a step of 1 gives one label slot
        // per period.
        xAxis.granularity = 1f


        val leftAxis = view!!.findViewById<LineChart>(R.id.mChart).axisLeft
        leftAxis.valueFormatter = CustomYValueFormatter()//格式化刻度


        view!!.findViewById<LineChart>(R.id.mChart).legend.isEnabled = false

        loadWeb()
    }
    /**
     * Builds the query from whichever ids are set; with neither set the request goes out with an
     * empty map.
     */
    override fun loadData() {
        val map = HashMap<String, String>()
        siteID?.let {
            map["siteid"] = it

        }
        timerangeID?.let {
            map["timerange"] = it

        }
        // Shown before the request and finished in onFinish.
        view!!.findViewById<LoadingView>(R.id.loadingView)?.showLoading()
        Api.getInstance().webHome(map).subscribe(object : SimpleEasySubscriber<WebHomeResp>() {
            override fun onFinish(suc: Boolean, result: WebHomeResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                // The loading view is finished whether the request succeeded or failed, unless the
                // screen was left first.
                view?.findViewById<LoadingView>(R.id.loadingView)?.finish()
            }
            override fun onSuccess(t: WebHomeResp?) {
                FunUtils.validToken(t, attachActivity)
                // The total and chart change only when the code counts as success; otherwise the
                // previous values stay on screen.
                if (FunUtils.isSuccess(t?.code)) {
                    view?.findViewById<TextView>(R.id.tvMoney)?.text = t?.allmoney
                    setData(t?.gethours?.toMutableList())


                }
            }
        })
    }
    /**
     * Turns each period into a chart point whose x is its index i and whose y is its money value.
     * The period labels go into a parallel list at the same index.
     */
    private fun setData(hours: MutableList<WebHomeResp.GethoursBean>?) {
        // A null or empty list returns early and leaves the previous chart data and dataList in
        // place.
        if (hours == null || hours.size == 0) {
            return
        }
        // Companion field, so the latest non-empty list is shared by every instance and outlives
        // this fragment.
        dataList = hours

        val yVals1 = ArrayList<Entry>()
        val xVals1 = ArrayList<String>()
        val size = hours!!.size

        for (i in 0 until size) {
            val money = hours[i].money.toFloat()
            yVals1.add(Entry(i.toFloat(), money))

            var time = hours[i].hours
            // Keeps only the text after the first dash, so "a-b-c" becomes "b-c"; labels without a
            // dash are used whole.
            if (time.contains("-")) {
                time = time.substring(time.indexOf("-") + 1,time.length)
            }
            xVals1.add(time)
        }

        // Maps index i back to xVals1[i]. The marker gets the same formatter so its popup shows
        // the same label as the axis.
        view!!.findViewById<LineChart>(R.id.mChart)?.xAxis?.valueFormatter = IndexAxisValueFormatter(xVals1)
        val mv = MyMarkerView(activity , view!!.findViewById<LineChart>(R.id.mChart)?.xAxis?.valueFormatter)
        mv.setChartView(view!!.findViewById<LineChart>(R.id.mChart)) // 当前chartView

        view!!.findViewById<LineChart>(R.id.mChart)?.marker = mv

        // create a dataset and give it a type
        val set1 = LineDataSet(yVals1, "")
        set1.lineWidth = 1f
        set1.circleRadius = 3f
        set1.setDrawCircles(true)
        set1.circleHoleRadius = 1f
        set1.setCircleColor(resources.getColor(R.color._666666))
        set1.setDrawFilled(true)
        // Drawable fills are applied only from API 18; older devices get a flat translucent
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            set1.fillDrawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.fade_red) } //背景
        } else {
            set1.fillColor = Color.parseColor("#445dbcfe")
        }
        set1.setDrawValues(true)
        set1.valueTextColor = resources.getColor(R.color._333333)
        val format = DecimalFormat("##0.00")
        // Point labels show two decimals, so 3.5 shows "3.50", but an exact zero shows "0". A
        // value such as 0.004 still shows "0.00".
        set1.valueFormatter = IValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
            if (value == 0f) "0" else format.format(value)
        }

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set1) // add the data sets

        // create a data object with the data sets
        val data = LineData(dataSets)
        data.setDrawValues(true)
        // set data
        view!!.findViewById<LineChart>(R.id.mChart).data = data
        view!!.findViewById<LineChart>(R.id.mChart)?.invalidate()
    }
    /**
     * Abbreviates left-axis ticks by integer division, which truncates rather than rounds. 123456
     * gives "12w", 23456 gives "2.3w", 1234 gives "1.2k" and 999.9 gives "999". Negative values
     * fall to the last branch, so -1500 gives "-1500".
     */
    inner class CustomYValueFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            when {
                value >= 100000 -> {
                    val i = value.toInt() / 10000
                    return "${i}w"
                }
                value >= 10000 -> {
                    val i = value.toInt() / 10000
                    val j = value.toInt() / 1000 % 10
                    return "$i.${j}w"
                }
                value >= 1000 -> {
                    val i = value.toInt() / 1000
                    val j = value.toInt() / 100 % 10
                    return "$i.${j}k"
                }
                else -> {
                    return "" + value.toInt()
                }
            }
        }
    }


    /**
     * 获取所有网站
     */
    public fun loadWeb() {

        // Fetches only while the shared list is null, so the site list is requested at most once
        // per successful load. A failed or non-success reply leaves it null, so the next call
        // retries.
        if (BaseApp.getInstance().webManagerData == null) {
            Api.getInstance()
                .webManager()
                .subscribe(object : SimpleEasySubscriber<WebManagerResp>() {
                    override fun onFinish(suc: Boolean, result: WebManagerResp?, throwable: Throwable?) {
                        super.onFinish(suc, result, throwable)
                    }

                    override fun onSuccess(t: WebManagerResp?) {
                        super.onSuccess(t)
                        FunUtils.validToken(t, attachActivity)
                        if (FunUtils.isSuccess(t?.code)) {
                            t?.data?.let {
                                BaseApp.getInstance().webManagerData = t.data
                            }
                            // A success with no data stores an empty list, so the null check above
                            // stops later calls from fetching again.
                            if (t?.data == null) {
                                BaseApp.getInstance().webManagerData = emptyList()
                            }
                        }
                    }
                })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Written only by setData; it is not cleared when a fragment is destroyed.
         */
        var dataList: MutableList<WebHomeResp.GethoursBean>? = null
    }
}
