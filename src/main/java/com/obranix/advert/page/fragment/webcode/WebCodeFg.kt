/*
 * Shows two child pages in a tabbed pager and fills both from one web-code request, while a tap on
 * the explanation text opens a dialog. Both child fragments are created once as fields and passed
 * to the pager adapter, so each load pushes its data into the same instances the tabs display. The
 * fragment registers with EventBus in initView and unregisters in onDestroy. In between, any
 * RefreshCodeEvent runs loadData again.
 */
package com.obranix.advert.page.fragment.webcode

import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.obranix.advert.R
import com.obranix.advert.Settings
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.RefreshCodeEvent
import com.obranix.advert.bean.WebCodeResp
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.util.DialogUtils
import com.obranix.advert.util.FunUtils

import kotlinx.android.synthetic.main.fg_web_code.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebCodeFg : BaseFragment() {
    var urlData: MutableList<WebCodeResp.DataBean>? = null
    /**
     * Held as fields so that loadData and the adapter point at the same two instances.
     */
    var defaultCodeFg = DefaultCodeFg()
    var fixedCodeFg = FixedCodeFg()

    override fun getLayoutRes(): Int = R.layout.fg_web_code

    override fun initView() {
        EventBus.getDefault().register(this)
        tvExplain.setOnClickListener {
            DialogUtils.showCommonDialog(attachActivity, "投放说明", Settings.code_explain, DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
        }

        // childFragmentManager ties the tab pages to this fragment's lifecycle rather than to the
        // activity's.
        viewPager.adapter = MyFragmentPagerAdapter(childFragmentManager, attachActivity)
        tabLayout.setupWithViewPager(viewPager)
    }

    override protected fun loadData() {
        Api.getInstance().webcode().subscribe(object : SimpleEasySubscriber<WebCodeResp?>() {
            override fun onFinish(suc: Boolean, result: WebCodeResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
            }

            override fun onSuccess(t: WebCodeResp?) {
                super.onSuccess(t)
                FunUtils.validToken(t, attachActivity)
                // Both children get the same list, which is null when the response itself is null.
                defaultCodeFg.loadData(t?.data)
                fixedCodeFg.loadData(t?.data)
            }

        })
    }

    /**
     * MAIN thread mode starts the reload on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCode(event: RefreshCodeEvent) {
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * getItem returns the prebuilt field fragments instead of creating new ones: position 0 is the
     * default page and 1 the fixed page.
     */
    inner class MyFragmentPagerAdapter(fm: FragmentManager, private val context: Context) : FragmentPagerAdapter(fm) {
        var fragments = ArrayList<Fragment>()
        override fun getCount(): Int {
            return COUNT
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments.get(position)
        }

        /**
         * This value, the size of fragments and the length of titles must all stay equal, or
         * paging will index out of range.
         */
        val COUNT = 2
        private val titles = arrayOf("默认位置", "固定位置")

        init {
            fragments.add(defaultCodeFg)
            fragments.add(fixedCodeFg)
        }
    }
}
