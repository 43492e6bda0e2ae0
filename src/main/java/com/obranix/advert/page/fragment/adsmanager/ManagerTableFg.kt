/*
 * Shows advert plans as a two-part table: the left list holds plan names and the right list holds
 * the other fields, and the two scroll in step. initView binds both adapters to the same data and
 * then calls loadData with no argument, so both lists start empty. A touch on one list attaches a
 * scroll listener that copies each dx/dy to the other list. That listener is removed on lift, on
 * cancel, or when scrolling goes idle. While syncing, viewRight or viewLeft is made visible on the
 * side being moved by code.
 */
package com.obranix.advert.page.fragment.adsmanager

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.bean.AdvertManagerResp
import com.obranix.advert.page.adsmanager.AdsManagerAct
import com.obranix.advert.page.base.BaseFragment
import kotlinx.android.synthetic.main.fg_ads_manager_table.*

class ManagerTableFg : BaseFragment() {
    override fun getLayoutRes() = R.layout.fg_ads_manager_table
    lateinit var adapterLeft: DataLeftAdapter
    lateinit var adapterRight: DataRightAdapter

    override fun initView() {
        rvLeft.layoutManager = LinearLayoutManager(attachActivity);
        adapterLeft = DataLeftAdapter()
        adapterLeft.bindToRecyclerView(rvLeft)

        rvRight.layoutManager = LinearLayoutManager(attachActivity);
        adapterRight = DataRightAdapter()
        adapterRight.bindToRecyclerView(rvRight)
        // Only right-hand rows react to clicks; the item at position i is cast to DataBean and
        // passed to AdsManagerAct.
        adapterRight.setOnItemClickListener { adapter, view, i ->
            AdsManagerAct.invoke(attachActivity, adapter.getItem(i) as AdvertManagerResp.DataBean)
        }

        loadData()
        setSyncScrollListener()
    }

    // Shared empty list that loadData hands to both adapters when it is called without data.
    var dataNull = listOf<AdvertManagerResp.DataBean>()
    // Both adapters always receive the same list, so row i on the left matches row i on the right.
    // Only non-null data resets both lists to the top. Null clears them without scrolling. Both
    // sync views are hidden first, so a reload never leaves one showing.
    fun loadData(data: List<AdvertManagerResp.DataBean>? = null) {
        viewLeft.visibility = View.GONE
        viewRight.visibility = View.GONE
        if (data != null) {
            adapterLeft.replaceData(data)
            adapterRight.replaceData(data)
            rvLeft.scrollToPosition(0)
            rvRight.scrollToPosition(0)
        } else {
            adapterLeft.replaceData(dataNull)
            adapterRight.replaceData(dataNull)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 数据同步滑动
     */
    fun setSyncScrollListener() {
        rvLeft.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
                // The framework calls onTouchEvent only after onInterceptTouchEvent returns true,
                // so events are forwarded here by hand while returning false, which leaves normal
                // scrolling alone. Forwarding happens only while this list is idle. An UP that
                // ends a drag is therefore not seen here, and leftOSL removes itself when
                // scrolling turns idle.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    this.onTouchEvent(recyclerView, motionEvent)
                }
                return false
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
                // The listener is attached only if the right list is idle, so the two lists never
                // push deltas into each other in a loop.
                if (motionEvent.action == MotionEvent.ACTION_DOWN && rvRight.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.addOnScrollListener(leftOSL)
                    viewRight.visibility = View.VISIBLE
                } else if (motionEvent.action == MotionEvent.ACTION_CANCEL || motionEvent.action == MotionEvent.ACTION_UP) {
                    // This branch is reached for a tap that never started scrolling, so the
                    // listener attached on DOWN is dropped at once.
                    recyclerView.removeOnScrollListener(leftOSL)
                    viewRight.visibility = View.GONE
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {}
        })

        rvRight.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    this.onTouchEvent(recyclerView, motionEvent)
                }
                return false
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
                // Mirror of the left side: this attaches rightOSL only while rvLeft is idle.
                if (motionEvent.action == MotionEvent.ACTION_DOWN && rvLeft.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.addOnScrollListener(rightOSL)
                    viewLeft.visibility = View.VISIBLE
                } else if (motionEvent.action == MotionEvent.ACTION_CANCEL || motionEvent.action == MotionEvent.ACTION_UP) {
                    recyclerView.removeOnScrollListener(rightOSL)
                    viewLeft.visibility = View.GONE
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {}
        })

        // An UP on scrollView hides only viewLeft and returns false, so the event still reaches
        // the scroll view.
        scrollView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                viewLeft.visibility = View.GONE
            }
            false
        }
    }

    // Each delta from rvLeft is applied to rvRight with scrollBy. rvRight has no listener of its
    // own attached here, because that needed rvLeft to be idle at DOWN, so nothing is echoed back.
    val leftOSL = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            rvRight.scrollBy(dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The listener removes itself at idle, so it stays attached through a fling after the
            // finger lifts. SETTLING keeps viewRight visible during that fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.removeOnScrollListener(this)
                viewRight.visibility = View.GONE
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                viewRight.visibility = View.VISIBLE
            }
        }
    }

    // Same as leftOSL with the sides swapped: rvRight deltas drive rvLeft and toggle viewLeft.
    val rightOSL = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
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


    // Even adapter positions (0, 2, …) get the _F4F4F4 background and odd positions get white.
    // Both adapters use the same rule, so each row's halves match.
    inner class DataLeftAdapter : BaseQuickAdapter<AdvertManagerResp.DataBean, BaseViewHolder>(R.layout.lt_ads_manager_table_left) {
        override fun convert(helper: BaseViewHolder, item: AdvertManagerResp.DataBean) {
            helper.setText(R.id.tvName, " ${item.planname}")
            if (helper.adapterPosition % 2 != 0) {
                helper.setBackgroundRes(R.id.flLeft, R.color.white)
            } else {
                helper.setBackgroundRes(R.id.flLeft, R.color._F4F4F4)
            }

        }
    }

    // Fills the right-hand columns. For example, a price of 5 shows "5/元1000IP", and tdayprice.s
    // and rateclick get a ￥ prefix and a % suffix. tvControl always shows the same fixed label,
    // and the whole row opens the detail screen through the click listener.
    inner class DataRightAdapter : BaseQuickAdapter<AdvertManagerResp.DataBean, BaseViewHolder>(R.layout.lt_ads_manager_table_right) {
        override fun convert(helper: BaseViewHolder, item: AdvertManagerResp.DataBean) {
            helper.setText(R.id.tvId, " ${item.id}")
            helper.setText(R.id.tvTypeName, "${item.adstypeid_name}")
            helper.setText(R.id.tvSource, "${item.is_phone_name}")
            helper.setText(R.id.tvPrice, "${item.price}/元1000IP")
            helper.setText(R.id.tvPut, "￥${item.tdayprice.s}")
            helper.setText(R.id.tvClickRate, "${item.tdayprice.rateclick}%")
            helper.setText(R.id.tvState, "${item.status_name}")
            helper.setText(R.id.tvControl, "查看")

            if (helper.adapterPosition % 2 != 0) {
                helper.setBackgroundRes(R.id.flRight, R.color.white)
            } else {
                helper.setBackgroundRes(R.id.flRight, R.color._F4F4F4)
            }

        }
    }


}
