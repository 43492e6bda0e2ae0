/*
 * Drives the advertiser's finance and recharge tabs against the test server. One test reads the
 * finance records, the balance and the total. It then pulls the list down and checks that the
 * reload starts and finishes. The other test walks the recharge form's checks in the order the
 * screen applies them, ending in a successful submission. pullDown fakes a finger drag by sending
 * MotionEvents straight to the SwipeRefreshLayout, then ends the spinner's animation by reflection
 * so the refresh state can be read at once.
 */
package com.obranix.advert.advertiser

import android.os.SystemClock
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.widget.EditText
import com.obranix.advert.R
import com.obranix.advert.page.fragment.AdsFinanceFg
import com.obranix.advert.page.fragment.AdsRechargeFg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate
import java.util.concurrent.TimeUnit

/** Finance and recharge tabs. */
@RunWith(RobolectricTestRunner::class)
class AdsFinanceTest : AdsAppTest() {

    @Test
    fun financeShowsRecordsAndPullRefreshes() {
        val main = openMain()
        tab(main, 2)
        val v = main.fragment<AdsFinanceFg>().view!!
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        // The records arrive after the tab opens, so the columns are read only once the adapter
        // holds all three rows.
        waitFor("records") { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("500.00", "2000.00", "1000.00"), list.column(R.id.tvRecharge))
        assertEquals(listOf("待审核", "已到账", "已到账"), list.column(R.id.tvStatus))
        // The seed's first record is dated relative to the run day, so the expected date is built
        // from today minus one day.
        assertEquals(LocalDate.now().minusDays(1).toString() + " 09:03:47", list.column(R.id.tvDate)[0])
        assertEquals("1915.54", v.text(R.id.tvBlance))
        assertEquals("￥3000.00", v.text(R.id.tvTotalMoney))

        // Pulling the list down starts a refresh; the spinner stops when the reload has come back.
        val refresh = v.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        pullDown(refresh)
        // This is checked right after the gesture, before anything waits for the reload, which
        // would let the refresh end first.
        assertTrue("pull started a refresh", refresh.isRefreshing)
        waitFor("reload") { !refresh.isRefreshing }
        // The count is still 3 rather than 6, so the reload replaced the rows instead of appending
        // to them.
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun rechargeChecksThenSubmits() {
        val main = openMain()
        tab(main, 3)
        val v = main.fragment<AdsRechargeFg>().view!!
        val amount = v.findViewById<EditText>(R.id.mRechargeNum)
        val remark = v.findViewById<EditText>(R.id.mRechargeRemarks)
        // Each click stops at the first failing check: first the empty amount, then the missing
        // remark, and only then the amount rule. So the remark has to be filled in before "99" can
        // produce the amount toast.
        v.click(R.id.btnSure)
        assertEquals("金额不能为空", toast())
        amount.setText("99")
        v.click(R.id.btnSure)
        assertEquals("请添加备注", toast())
        remark.setText("季度投放")
        v.click(R.id.btnSure)
        assertEquals("金额为大于100的正整数", toast())
        amount.setText("500")
        v.click(R.id.btnSure)
        assertEquals("已提交申请", toast())
        // A successful submission clears both fields.
        assertEquals("", amount.text.toString())
        assertEquals("", remark.text.toString())
    }

    /** A finger dragging from the top of the list down by 600 px, then lifting. */
    private fun pullDown(layout: SwipeRefreshLayout) {
        // Every event of the gesture shares this down time; each event gets its own current event
        // time.
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) =
                layout.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 100f, y, 0))
        send(MotionEvent.ACTION_DOWN, 20f)
        // 15 moves at 40, 80 … 600. Together with the up at 620, the finger travels 600 px from
        // the down at 20.
        for (y in 40..620 step 40) send(MotionEvent.ACTION_MOVE, y.toFloat())
        send(MotionEvent.ACTION_UP, 620f)
        // Runs the main-looper work the gesture posted, up to one second ahead.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The spinner's move into place is a view animation that ends only when drawn, which Robolectric doesn't do:
        // end it as drawing would, through the spinner view's own end-of-animation call.
        val spinner = (0 until layout.childCount).map { layout.getChildAt(it) }.first { it.javaClass.simpleName == "CircleImageView" }
        // first() throws if no child has that class name; getMethod finds only a public
        // onAnimationEnd.
        spinner.javaClass.getMethod("onAnimationEnd").invoke(spinner)
    }
}
