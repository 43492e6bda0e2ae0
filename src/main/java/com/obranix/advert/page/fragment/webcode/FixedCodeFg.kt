/*
 * Shows embed snippets for four ad slots, built from the third entry of the list that `loadData`
 * receives. `loadData` stores that list and calls `loadCodeData`, which rebuilds the slots for the
 * checked radio option and registers a listener that rebuilds them on each change. `initLoacation`
 * fills the shared `locationData` list once per slot through `initLoacationData`, handing it to
 * that slot's view before the next fill clears it. Pull-to-refresh only posts a
 * `RefreshCodeEvent`.
 */
package com.obranix.advert.page.fragment.webcode

import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.SwipeRefreshLayout

import com.obranix.advert.R
import com.obranix.advert.bean.RefreshCodeEvent
import com.obranix.advert.bean.WebCodeResp
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.view.WebCodeView

import kotlinx.android.synthetic.main.fg_fixed_code.*

import org.greenrobot.eventbus.EventBus

class FixedCodeFg : BaseFragment() {
    var urlData: List<WebCodeResp.DataBean>? = null
    /**
     * One list reused for every slot: `initLoacationData` clears and refills it, so its contents
     * match only the slot most recently built.
     */
    val locationData = ArrayList<String>()

    /**
     * Appended as the last entry of every slot's list; the radio listener replaces it together
     * with `locationTitle`.
     */
    var locationDes: String = "(640*200)(收益高)"
    var locationTitle = "固定位置"
    override fun getLayoutRes(): Int = R.layout.fg_fixed_code

    override fun initView() {
        refreshLayout.setColorSchemeColors(ResourcesCompat.getColor(resources, R.color.colorPrimary, context!!.theme))
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                EventBus.getDefault().post(RefreshCodeEvent())
                // The spinner is hidden after a fixed 800 ms, whether or not any subscriber has
                // finished handling the event.
                refreshLayout.postDelayed({ refreshLayout.isRefreshing = false }, 800)
            }
        })
    }

    fun loadData(urlData: List<WebCodeResp.DataBean>?) {
        // A null list is ignored, so the stored data and the views on screen stay as they were.
        if (urlData != null) {
            this.urlData = urlData;
            loadCodeData()
        }
    }


    /**
     * Builds the type of the checked option, type 1 (the default "640*200") until another is
     * picked, so a reload keeps the title and description that option set.
     */
    fun loadCodeData() {
        initLoacation(when (rgLocation.checkedRadioButtonId) { R.id.rbLocationLittle -> 0; R.id.rbLocationFlow -> 2; else -> 1 })
        // `RadioGroup` holds one listener, so registering again on each load replaces the old one
        // rather than adding another.
        rgLocation.setOnCheckedChangeListener { group, i ->
            when (i) {
                R.id.rbLocationBig -> {
                    locationTitle = "固定位置"
                    locationDes = "(640*200)(收益高)"
                    initLoacation(1)
                }
                R.id.rbLocationLittle -> {
                    locationTitle = "固定位置"
                    locationDes = "(640*150)"
                    initLoacation(0)

                }
                else -> {
                    locationTitle = "信息流"
                    locationDes = "(信息流)"
                    initLoacation(2)
                }
            }
        }
    }

    /**
     * Slot 1 uses `mode5` and slots 2 to 4 use `mode3`; each view receives the list right after it
     * is filled for that slot number.
     */
    fun initLoacation(type: Int) {
        initLoacationData(1,type)
        cvLocation1.setTitle("$locationTitle(1)")
        cvLocation1.setCodeMode(WebCodeView.CodeMode.mode5, locationData)

        initLoacationData(2,type)
        cvLocation2.setTitle("$locationTitle(2)")
        cvLocation2.setCodeMode(WebCodeView.CodeMode.mode3, locationData)
        initLoacationData(3,type)
        cvLocation3.setTitle("$locationTitle(3)")
        cvLocation3.setCodeMode(WebCodeView.CodeMode.mode3, locationData)
        initLoacationData(4,type)
        cvLocation4.setTitle("$locationTitle(4)")
        cvLocation4.setCodeMode(WebCodeView.CodeMode.mode3, locationData)
    }

    fun initLoacationData(location:Int,type:Int) {
        // Six entries follow, in a fixed order: plain script tag, `document.writeln` form,
        // slot-dependent block, wrapped browser-check block, https script tag and description. For
        // example, with domain `d`, id `7`, slot 2 and type 0, the first entry is `<script
        // src='d/7/2/0.xhtml?'></script>`.
        locationData.clear()
        // Index 2 is read; a null urlData, or one with fewer than three items, yields empty domain
        // and id instead.
        val domain = urlData?.getOrNull(2)?.domain ?: ""
        val id = urlData?.getOrNull(2)?.id ?: ""
        locationData.add(
            "<script src='$domain/$id/$location/$type.xhtml?'></script>"
        )

        val domain1 = urlData?.getOrNull(2)?.domain ?: ""
        val id1 = urlData?.getOrNull(2)?.id ?: ""
        locationData.add(
            "document.writeln(\"<script src='$domain1/$id1/$location/$type.xhtml?'><\\/script>\")"
        )
        // Only slot 1 gets the bare browser-check script here; other slots get a fixed
        // `/2/1.xhtml` tag that ignores slot and type.
        if (location==1){
            val https_domain = urlData?.getOrNull(2)?.https_domain ?: ""
            val id = urlData?.getOrNull(2)?.id ?: ""
            // In UC Browser it fetches `/v/<id>/1/<slot>/11.html` and evals the response, using
            // the `xlRequestRun` flag with a 500 ms poll so only one request runs at a time.
            // Elsewhere it writes a script tag with a random number from 1 to 9999999 in its path.
            locationData.add(
                " var isiOS = !!navigator.userAgent.match(/\\(i[^;]+;( U;)? CPU.+Mac OS X/);\n" +
                "if( (navigator.userAgent.indexOf('UCBrowser') > -1)) {\n" +
                        "  (function(){var requestApi={};requestApi.url=\"$https_domain/v/$id/1/$location/11.html\";requestApi.method='GET';requestApi.randId='C'+Math.random().toString(36).substr(2);window.document.writeln('<div id=\\''+requestApi.randId+'\\'></div>');requestApi.func=function(){var xmlhttp=new XMLHttpRequest();xmlhttp.onreadystatechange=function(){if(xmlhttp.readyState==4){window.xlRequestRun=false;if(xmlhttp.status==200){eval(xmlhttp.responseText)}}};xmlhttp.open(requestApi.method,requestApi.url,true);xmlhttp.send()};if(!window.xlRequestRun){window.xlRequestRun=true;requestApi.func()}else{requestApi.interval=setInterval(function(){if(!window.xlRequestRun){clearInterval(requestApi.interval);window.xlRequestRun=true;requestApi.func()}},500)}})();\n" +
                        "}else{\n" +
                        "  document.writeln(\"<script src='$domain1/$id1/1/1/\"+Math.floor(Math.random()*9999999+1)+\".xhtml?'><\\/script>\");\n" +
                        "}\n" +
                        "\n")
        }else{
            val https_domain = urlData?.getOrNull(2)?.https_domain ?: ""
            val id = urlData?.getOrNull(2)?.id ?: ""
            locationData.add(
                "<script src='$https_domain/$id/2/1.xhtml?'></script> "
            )
        }


        val https_domain1 = urlData?.getOrNull(2)?.https_domain ?: ""
        val id2 = urlData?.getOrNull(2)?.id ?: ""
        // Same browser-check logic as the slot-1 block, but wrapped in `<script>` tags and added
        // for every slot.
        locationData.add(
            " <script>var isiOS = !!navigator.userAgent.match(/\\(i[^;]+;( U;)? CPU.+Mac OS X/);\n" +
                    "if( (navigator.userAgent.indexOf('UCBrowser') > -1)) {\n" +
                    "  (function(){var requestApi={};requestApi.url=\"$https_domain1/v/$id/1/$location/11.html\";requestApi.method='GET';requestApi.randId='C'+Math.random().toString(36).substr(2);window.document.writeln('<div id=\\''+requestApi.randId+'\\'></div>');requestApi.func=function(){var xmlhttp=new XMLHttpRequest();xmlhttp.onreadystatechange=function(){if(xmlhttp.readyState==4){window.xlRequestRun=false;if(xmlhttp.status==200){eval(xmlhttp.responseText)}}};xmlhttp.open(requestApi.method,requestApi.url,true);xmlhttp.send()};if(!window.xlRequestRun){window.xlRequestRun=true;requestApi.func()}else{requestApi.interval=setInterval(function(){if(!window.xlRequestRun){clearInterval(requestApi.interval);window.xlRequestRun=true;requestApi.func()}},500)}})();\n" +
                    "}else{\n" +
                    "  document.writeln(\"<script src='$domain1/$id2/1/1/\"+Math.floor(Math.random()*9999999+1)+\".xhtml?'><\\/script>\");\n" +
                    "}</script>\n" +
                    "\n")
        val https_domain2 = urlData?.getOrNull(2)?.https_domain ?: ""
        val id3 = urlData?.getOrNull(2)?.id ?: ""
        locationData.add(
            "<script src='$https_domain2/$id3/$location/$type.xhtml?'></script>"
        )

        // The final entry is plain description text rather than code.
        locationData.add(locationDes)
    }


}
