/*
 * Draws a line chart of money per hour from the list that WebHomeFg holds in its static dataList.
 * initViews sets up the chart: zoom and drag, a dashed grid, bottom x-axis labels, no right axis,
 * no legend, and a y-axis formatter that shortens large numbers. initDatas copies dataList into
 * hoursList and builds one point per item, with the item's index as x and its money as y. It also
 * builds a matching label list from each item's hours text, then attaches the data, the x labels
 * and a marker that reuses the same labels.
 */
package com.obranix.advert.page.webhome

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import com.obranix.advert.R
import com.obranix.advert.bean.WebHomeResp
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.page.fragment.WebHomeFg
import com.obranix.advert.view.MyMarkerView
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlinx.android.synthetic.main.act_web_home.*
import java.text.DecimalFormat

class WebHomeAct() : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.act_web_home
    }

    override fun initViews() {
        tvColse.setOnClickListener {
            finish()
        }
        mChart.description = null
        mChart.isDragEnabled = true
        mChart.setScaleEnabled(true)
        mChart.setDoubleTapToZoomEnabled(false)
        mChart.setPinchZoom(true)  //y和x轴是否按照比例缩放
        mChart.setHighlightPerDragEnabled(true)

        mChart.axisRight.isEnabled = false  //不绘制右侧Y轴
        mChart.axisLeft.enableGridDashedLine(10f, 10f, 0f)
        mChart.xAxis.enableGridDashedLine(10f, 10f, 0f)
        mChart.xAxis.setDrawLabels(true)    //显示x轴
        mChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        mChart.xAxis.setAvoidFirstLastClipping(true)    //图表将避免第一个和最后一个标签条目被裁减在图表或屏幕的边缘
        mChart.xAxis.setCenterAxisLabels(false)
        mChart.xAxis.setGranularityEnabled(false)
        mChart.xAxis.granularity = 1f
        mChart.axisLeft.valueFormatter = CustomYValueFormatter()

        mChart.legend.isEnabled = false //是否显示底部坐标标识


    }

    override fun initDatas() {
        // The list is read from WebHomeFg's static field, so it must be filled before this screen
        // loads; if it is null, the !! in the loop below throws.
        hoursList = WebHomeFg.dataList
        val dataP = ArrayList<Entry>()   //用于装入 Entry
        val stringArrayList = ArrayList<String>()


        (0 until hoursList!!.size).forEach {
            val aFloat = hoursList!![it].money.toFloat()
            // The x value is the list index, so point i lines up with label i in stringArrayList.
            dataP.add(Entry(it.toFloat(), aFloat))

            var hours = hoursList!![it].hours
            // Only the text after the first dash is kept, so "08:00-09:00" becomes "09:00" and
            // "a-b-c" becomes "b-c"; text with no dash is used unchanged.
            if (hours.contains("-")) {
                val start = hours.indexOf("-")
                val end = hours.length
                hours = hours.substring(start + 1, end)
            }
            stringArrayList.add(hours)

        }
        // IndexAxisValueFormatter maps each integer x back to the label at that index, which is
        // why granularity is 1.
        mChart.xAxis.valueFormatter = IndexAxisValueFormatter(stringArrayList)
        // The marker gets the same x formatter, so a highlighted point shows the same hour label
        // as the axis.
        val customXYMarkerView = MyMarkerView(this, mChart.xAxis.valueFormatter)
        customXYMarkerView.setChartView(mChart)
        mChart.marker = customXYMarkerView
        val lineDataSet = LineDataSet(dataP, "")

        lineDataSet.lineWidth = 1f
        lineDataSet.circleRadius = 3f
        lineDataSet.setDrawCircles(true)
        lineDataSet.circleHoleRadius = 1f          //圆心半径
        lineDataSet.circleColor = resources.getColor(R.color._666666)
        lineDataSet.setDrawFilled(true)
        // A gradient drawable fills the area under the line on API 18 and up; older devices get a
        // flat translucent colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val drawable = ContextCompat.getDrawable(this, R.drawable.fade_red)
            lineDataSet.fillDrawable = drawable   //填充颜色的水波纹
        } else {
            lineDataSet.fillColor = Color.parseColor("#445dbcfe")    //填充颜色的水波纹
        }
        lineDataSet.setDrawValues(true)  //设置是否显示对应坐标
        lineDataSet.valueTextColor = resources.getColor(R.color._333333)

        val format = DecimalFormat("##0.00")
        // Zero is shown as "0" and any other value with exactly two decimals and no grouping, so
        // 3.5 becomes "3.50" and 1234.567 becomes "1234.57".
        lineDataSet.valueFormatter = object : IValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
                return if (value == 0f)
                    "0"
                else
                    format.format(value)

            }
        }




        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(lineDataSet)

        val lineData = LineData(dataSets)
        lineData.isDrawValues = true
        mChart.data = lineData
        mChart.invalidate()
    }

    /**
     * Large y-axis values are shortened by integer truncation, not rounding. 250000 becomes "25w".
     * 12345 becomes "1.2w" (12345/10000=1, 12345/1000%10=2). 1599 becomes "1.5k". 999.9 becomes
     * "999".
     */
    inner class CustomYValueFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return when {
                value >= 100000 -> (value.toInt() / 10000).toString() + "w"
                value >= 10000 -> {
                    val i = value.toInt()
                    (i / 10000).toString() + "." + i / 1000 % 10 + "w"
                }
                value >= 1000 -> {
                    val i = value.toInt()
                    (i / 1000).toString() + "." + i / 100 % 10 + "k"
                }
                else -> value.toInt().toString()
            }
        }

    }

    var hoursList: List<WebHomeResp.GethoursBean>? = null

    companion object {
        /**
         * Lets callers start this screen by writing WebHomeAct(activity).
         */
        operator fun invoke(context: Activity) = context.startActivity(Intent(context, WebHomeAct::class.java))
    }
}
