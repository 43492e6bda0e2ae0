/*
 * Builds a report screen from two side-by-side lists that receive the same DataBean list: the left
 * list shows the day, and the right list shows the per-type sumpay amounts and tmoney. loadData
 * reads iswx to set showWX, toggles the WeChat header columns and replaces both adapters' data.
 * The right adapter reads showWX while binding each row, so the flag must be set before the data
 * is replaced. setSyncScrollListener ties the lists together: a touch on one idle list attaches an
 * OnScrollListener that copies each dx/dy onto the other list and shows viewLeft or viewRight. The
 * listener is removed and the view hidden when the gesture or scroll ends.
 */
package com.obranix.advert.page.fragment.datatable

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.bean.WebDataTableResp
import com.obranix.advert.page.base.BaseFragment
import kotlinx.android.synthetic.main.fg_web_data_table.*
import org.greenrobot.eventbus.EventBus

/**
 * 数据报表界面
 */
class DataTableFg : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fg_web_data_table

    override fun initView() {
        rvLeft.layoutManager = LinearLayoutManager(attachActivity)
        adapterLeft = DataLeftAdapter()
        adapterLeft.bindToRecyclerView(rvLeft)

        rvRight.layoutManager = LinearLayoutManager(attachActivity)
        adapterRight = DataRightAdapter()
        adapterRight.bindToRecyclerView(rvRight)

        loadData()

        setSyncScrollListener()
    }

    var dataNull = emptyList<WebDataTableResp.DataBean>()
    /**
     * Set in loadData and read by DataRightAdapter.convert for every row it binds.
     */
    var showWX = false
    // 初始化数据
    fun loadData(data: List<WebDataTableResp.DataBean>? = null, iswx: String? = null) {
        // Both views start hidden on each load, whatever state a previous scroll left them in.
        viewLeft.visibility = View.GONE
        viewRight.visibility = View.GONE

        // True only for the exact string "1"; null, "" and "0" all give false.
        showWX = !TextUtils.isEmpty(iswx) && iswx.equals("1")

        if(showWX) {
            llWXBanner.visibility = View.VISIBLE
            llWXTiePian.visibility = View.VISIBLE
        } else {
            llWXBanner.visibility = View.GONE
            llWXTiePian.visibility = View.GONE
        }

        if (data != null) {
            adapterLeft.replaceData(data)
            adapterRight.replaceData(data)
            // Both lists jump to row 0 together, so their rows stay aligned after new data.
            rvLeft.scrollToPosition(0)
            rvRight.scrollToPosition(0)
        } else {
            // null clears both lists; no empty view is set on either adapter, so they simply show
            // no rows.
            adapterLeft.replaceData(dataNull)
            adapterRight.replaceData(dataNull)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts this fragment instance on the default EventBus, so any subscriber for DataTableFg
        // receives it when the fragment is destroyed.
        EventBus.getDefault().post(this)
    }

    lateinit var adapterLeft: DataLeftAdapter
    lateinit var adapterRight: DataRightAdapter

    inner class DataLeftAdapter : BaseQuickAdapter<WebDataTableResp.DataBean, BaseViewHolder>(
        R.layout.lt_web_datatable_left
    ) {
        override fun convert(helper: BaseViewHolder, item: WebDataTableResp.DataBean) {
            helper.setText(R.id.tvDate, " ${item.day}")
            // Row 0 gets _F4F4F4 and row 1 gets white, and so on. The right adapter uses the same
            // rule, so a row has the same background on both sides.
            if (helper.adapterPosition % 2 != 0)
                helper.setBackgroundRes(R.id.flLeft, R.color.white)
            else helper.setBackgroundRes(R.id.flLeft, R.color._F4F4F4)
        }
    }

    inner class DataRightAdapter : BaseQuickAdapter<WebDataTableResp.DataBean, BaseViewHolder>(
        R.layout.lt_web_datatable_right
    ) {
        override fun convert(helper: BaseViewHolder, item: WebDataTableResp.DataBean) {
            // The safe call yields null when hf is missing, and toString on that null gives the
            // text "null".
            helper.setText(R.id.tvBanner, item.hf?.sumpay.toString())
            helper.setText(R.id.tvCheFu, item.cf?.sumpay.toString())
            helper.setText(R.id.tvTiePian, item.tp?.sumpay.toString())
            if(showWX) {
                // In this adapter library, setGone(id, true) makes the cell VISIBLE and false
                // makes it GONE, matching the header columns toggled in loadData.
                helper.setGone(R.id.llWXBanner, true)
                helper.setGone(R.id.llWXTiePian, true)
                helper.setText(R.id.tvWXBanner, item.wxhf?.sumpay.toString())
                helper.setText(R.id.tvWXTiePian, item.wxtp?.sumpay.toString())
            }else {
                helper.setGone(R.id.llWXBanner, false)
                helper.setGone(R.id.llWXTiePian, false)
            }
            helper.setText(R.id.tvTopBanner, item.shf?.sumpay.toString())
            helper.setText(R.id.tvSumMoney, item.tmoney.toString())
            if (helper.adapterPosition % 2 != 0)
                helper.setBackgroundRes(R.id.flRight, R.color.white)
            else
                helper.setBackgroundRes(R.id.flRight, R.color._F4F4F4)
        }
    }

    // 左右两个列表联动滚动
    fun setSyncScrollListener() {
        rvLeft.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ): Boolean {
                // onTouchEvent of an OnItemTouchListener only runs after intercept returns true,
                // which never happens here, so it is called by hand. Returning false leaves the
                // list to handle the touch normally. Only events that arrive while the list is
                // idle are passed on, so a tap with no scroll removes leftOSL on UP. An UP that
                // ends a drag is skipped, and leftOSL detaches itself when scrolling stops.
                if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE)
                    onTouchEvent(rv, e)
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // Mirroring only starts if the right list is idle. If both lists had their
                // listener attached, each scrollBy would fire the other list's onScrolled and push
                // the scroll back.
                if (e.action == MotionEvent.ACTION_DOWN && rvRight.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    rv.addOnScrollListener(leftOSL)
                    // viewRight stays visible while the left list drives the right one.
                    viewRight.visibility = View.VISIBLE
                } else if (e.action == MotionEvent.ACTION_CANCEL || e.action == MotionEvent.ACTION_UP) {
                    rv.removeOnScrollListener(leftOSL)
                    viewRight.visibility = View.GONE
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        rvRight.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ): Boolean {
                if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE)
                    onTouchEvent(rv, e)
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // Same as the left listener with the roles swapped: a touch on the idle right list
                // drives the left one through rightOSL and shows viewLeft.
                if (e.action == MotionEvent.ACTION_DOWN && rvLeft.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    rv.addOnScrollListener(rightOSL)
                    viewLeft.visibility = View.VISIBLE
                } else if (e.action == MotionEvent.ACTION_CANCEL || e.action == MotionEvent.ACTION_UP) {
                    rv.removeOnScrollListener(rightOSL)
                    viewLeft.visibility = View.GONE
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        scrollView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP)
                viewLeft.visibility = View.GONE
            false
        }
    }

    /**
     * Attached only for one gesture on rvLeft, and copies every step. For example, a drag of dx =
     * 0, dy = 24 on the left calls rvRight.scrollBy(0, 24).
     */
    val leftOSL = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(rv, dx, dy)
            rvRight.scrollBy(dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Reaching idle detaches the listener, which also covers drags whose UP the touch
            // listener skipped. SETTLING means a fling is still moving the list, so viewRight is
            // kept visible until it stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.removeOnScrollListener(this)
                viewRight.visibility = View.GONE
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                viewRight.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same as leftOSL with the roles swapped: steps on rvRight are copied to rvLeft, and viewLeft
     * is toggled.
     */
    val rightOSL = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(rv, dx, dy)
            rvLeft.scrollBy(dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.removeOnScrollListener(this)
                viewLeft.visibility = View.GONE
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                viewLeft.visibility = View.VISIBLE
            }
        }
    }

}
