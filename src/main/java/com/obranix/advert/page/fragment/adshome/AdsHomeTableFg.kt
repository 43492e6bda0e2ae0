/*
 * Shows the same ad statistics as a two-part table: rvLeft holds the dates and rvRight the
 * per-plan figures. loadData feeds both sides the same list, so row i matches on each side. A
 * touch on either side attaches a scroll listener that replays every scroll delta on the other
 * side, and the listener is removed once scrolling ends. viewLeft and viewRight are shown while
 * the opposite side is being driven. Scrolling the left list to its end posts a
 * ScrollToBottomEvent, so a subscriber can supply more rows with isLoadMore set.
 */
package com.obranix.advert.page.fragment.adshome

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.bean.AdsHomeResp
import com.obranix.advert.bean.ScrollToBottomEvent
import com.obranix.advert.page.base.BaseFragment

import kotlinx.android.synthetic.main.fg_ads_home_table.*
import org.greenrobot.eventbus.EventBus

class AdsHomeTableFg : BaseFragment() {
    lateinit var adapterLeft: DataLeftAdapter
    lateinit var adapterRight: DataRightAdapter
    var dataNull: List<AdsHomeResp.DataBean> = emptyList()

    override fun initView() {
        rvLeft.layoutManager = LinearLayoutManager(attachActivity)
        adapterLeft = DataLeftAdapter()
        adapterLeft.bindToRecyclerView(rvLeft)

        rvRight.layoutManager = LinearLayoutManager(attachActivity)
        adapterRight = DataRightAdapter()
        adapterRight.bindToRecyclerView(rvRight)


        setSyncScrollListener()

        rvLeft.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Checked on every scroll of rvLeft. rightOSL also moves rvLeft, so the event
                // fires whichever side the user swipes.
                if (isSlideToBottom()) {
                    EventBus.getDefault().post(ScrollToBottomEvent())
                }
            }
        })
    }


    /***
     * 判断是否滑动到底部
     *
     */
    fun isSlideToBottom(): Boolean {
        // Extent is the visible height and offset the distance already scrolled, so their sum
        // reaching the range means nothing lies below. For example, extent 800 plus offset 1200
        // against a range of 2000 gives true.
        return if (rvLeft == null) {
            false
        } else rvLeft.computeVerticalScrollExtent() + rvLeft.computeVerticalScrollOffset() >= rvLeft.computeVerticalScrollRange()

    }


    /**
     * Both adapters change in the same call, which keeps their rows paired. With isLoadMore the
     * rows are appended to both; otherwise both are replaced and both lists return to the top.
     * Null clears both.
     */
    fun loadData(data: List<AdsHomeResp.DataBean>?, isLoadMore: Boolean = false) {
        viewLeft.visibility = View.GONE
        viewRight.visibility = View.GONE
        if (null != data) {
            if (isLoadMore) {
                adapterLeft.addData(data)
                adapterRight.addData(data)
            } else {
                adapterLeft.replaceData(data)
                adapterRight.replaceData(data)

                rvLeft.scrollToPosition(0)
                rvRight.scrollToPosition(0)
            }
        } else {
            adapterLeft.replaceData(dataNull)
            adapterRight.replaceData(dataNull)
        }
    }

    inner class DataLeftAdapter : BaseQuickAdapter<AdsHomeResp.DataBean, BaseViewHolder>(R.layout.lt_web_datatable_left) {
        override fun convert(helper: BaseViewHolder, item: AdsHomeResp.DataBean) {
            helper.setText(R.id.tvDate, " " + item.day)
            // Odd positions get white and even ones grey, and DataRightAdapter uses the same rule,
            // so both halves of a row share a stripe. For example, position 3 is white.
            if (helper.adapterPosition % 2 != 0) {
                helper.setBackgroundRes(R.id.flLeft, R.color.white)
            } else {
                helper.setBackgroundRes(R.id.flLeft, R.color._F4F4F4)
            }
        }
    }

    inner class DataRightAdapter : BaseQuickAdapter<AdsHomeResp.DataBean, BaseViewHolder>(R.layout.lt_adshome_table_right) {
        override fun convert(helper: BaseViewHolder, item: AdsHomeResp.DataBean) {
            helper.setText(R.id.title, item.planname.toString())
            helper.setText(R.id.tvShowCount, item.views.toString())
            helper.setText(R.id.tvClick, item.clicks.toString())
            helper.setText(R.id.tvClickRate, item.rateclick.toString() + "%")
            helper.setText(R.id.tvJieSuan, item.advnum.toString())
            helper.setText(R.id.tvTouFang, item.sumadvpay.toString())

            if (helper.adapterPosition % 2 != 0) {
                helper.setBackgroundRes(R.id.flRight, R.color.white)
            } else {
                helper.setBackgroundRes(R.id.flRight, R.color._F4F4F4)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(this)
    }

    /**
     * Attached to rvLeft only while the user drives it. Each delta the left list moves is replayed
     * on rvRight with scrollBy, which keeps the rows aligned.
     */
    val leftOSL: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            rvRight.scrollBy(dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // When a fling settles to idle, the listener detaches itself. While the list is still
            // settling after the finger lifts, viewRight stays visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.removeOnScrollListener(this)
                viewRight.visibility = View.GONE
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                viewRight.visibility = View.VISIBLE
            }
        }
    }
    val rightOSL: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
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

    fun setSyncScrollListener() {
        rvLeft.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
                // onInterceptTouchEvent returns false, so onTouchEvent runs only through this
                // call, and only while the list is idle. An UP that ends a drag is therefore
                // skipped, and leftOSL stays attached through the fling until the IDLE state
                // removes it. A tap that never scrolls leaves the list idle, so its UP detaches
                // leftOSL at once.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    onTouchEvent(recyclerView, motionEvent)
                }
                return false
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
                // Syncing starts only if the right list is still. If rvRight were flinging,
                // rightOSL would be driving it, and adding leftOSL too would make each list scroll
                // the other in a loop.
                if (motionEvent.action == MotionEvent.ACTION_DOWN && rvRight.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.addOnScrollListener(leftOSL)
                    viewRight.visibility = View.VISIBLE
                } else if (motionEvent.action == MotionEvent.ACTION_CANCEL || motionEvent.action == MotionEvent.ACTION_UP) {
                    recyclerView.removeOnScrollListener(leftOSL)
                    viewRight.visibility = View.GONE
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {
            }
        })
        rvRight.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    onTouchEvent(recyclerView, motionEvent)
                }
                return false
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
                // The same as the left side: a touch here attaches rightOSL and shows viewLeft,
                // under the same idle checks.
                if (motionEvent.action == MotionEvent.ACTION_DOWN && rvLeft.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.addOnScrollListener(rightOSL)
                    viewLeft.visibility = View.VISIBLE
                } else if (motionEvent.action == MotionEvent.ACTION_CANCEL || motionEvent.action == MotionEvent.ACTION_UP) {
                    recyclerView.removeOnScrollListener(rightOSL)
                    viewLeft.visibility = View.GONE
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {
            }
        })

        //手指抬起后隐藏阴影
        scrollView.setOnTouchListener(object : View.OnTouchListener {
            // Returning false leaves the event for the scroll view to handle normally.
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    viewLeft.visibility = View.GONE
                }
                return false
            }
        })
    }

    override fun getLayoutRes(): Int = R.layout.fg_ads_home_table
}
