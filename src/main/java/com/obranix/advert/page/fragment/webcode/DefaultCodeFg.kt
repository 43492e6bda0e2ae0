/*
 * Builds embed-code snippets from the server's code data and shows them in a code view. loadData
 * stores the list, then loadCodeData rebuilds bannnerData and passes it to the view. Pulling to
 * refresh only posts a RefreshCodeEvent. Fresh data reaches this fragment when some other code
 * calls loadData again. initOthersData fills otherData in the same way but reads a different list
 * entry.
 */
package com.obranix.advert.page.fragment.webcode

import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.SwipeRefreshLayout
import com.obranix.advert.R
import com.obranix.advert.bean.RefreshCodeEvent
import com.obranix.advert.bean.WebCodeResp
import com.obranix.advert.page.base.BaseFragment
import com.obranix.advert.view.WebCodeView
import kotlinx.android.synthetic.main.fg_default_code.*
import org.greenrobot.eventbus.EventBus

class DefaultCodeFg : BaseFragment() {

    val bannnerData = arrayListOf<String>()
    val otherData = arrayListOf<String>()

    var urlData: List<WebCodeResp.DataBean>? = null

    override fun initView() {
        // 设置刷新组件的样式
        refreshLayout.setColorSchemeColors(ResourcesCompat.getColor(resources, R.color.colorPrimary, context!!.theme))
        // 刷新广告数据
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                EventBus.getDefault().post(RefreshCodeEvent())
                // Stops the spinner after a fixed 800 ms, whether or not new data has arrived by
                // then.
                refreshLayout.postDelayed(object : Runnable {
                    override fun run() {
                        refreshLayout.isRefreshing = false
                    }
                }, 800)
            }
        })
    }

    override fun getLayoutRes() = R.layout.fg_default_code

    fun loadData(data: List<WebCodeResp.DataBean>?) {
        // A null list is ignored, so the code already shown stays in place.
        data?.apply {
            this@DefaultCodeFg.urlData = data
            loadCodeData()
        }
    }

    fun loadCodeData() {
        // 加载底部代码
        initBannerData()
        // Must follow initBannerData, because the view is given the list that call has just
        // rebuilt.
        cvBannerBottom.setCodeMode(WebCodeView.CodeMode.mode5, bannnerData)
    }

    // 生成banner类型代码
    fun initBannerData() {
        // Clearing first keeps the list at exactly five snippets, however many times it is
        // rebuilt.
        bannnerData.clear()
        // Every snippet is built from the first entry only. A null or empty list, or a null field,
        // yields an empty string.
        bannnerData.add("""<script src='${urlData?.getOrNull(0)?.domain ?: ""}/${urlData?.getOrNull(0)?.id
                ?: ""}.html?'></script> """)
        // Adds the current time to the query string, so each page load requests a new URL.
        bannnerData.add("""document.writeln("<script src='${urlData?.getOrNull(0)?.domain ?: ""}/${urlData?.getOrNull(0)?.id
                ?: ""}.html?"+(new Date()).getTime()+"'><\/script>");""")
        // trimMargin removes the leading whitespace up to the bar, and also the first and last
        // blank lines. The script branches on the user agent and fetches one of two URLs.
        bannnerData.add("""
                        |;(function(){if(navigator.userAgent.indexOf('UCBrowser') > -1){var a=new XMLHttpRequest();var b="https://m.ad-script.example/${urlData?.getOrNull(0)?.id
                ?: ""}.html";if(a!=null){a.onreadystatechange=function(){if(a.readyState==4){if(a.status==200){if(window.execScript)window.execScript(a.responseText,"JavaScript");else if(window.eval)window.eval(a.responseText,"JavaScript");else eval(a.responseText);}}};a.open("GET",b,false);a.send(null);}}else{document.writeln("<script src='${urlData?.getOrNull(0)?.domain ?: ""}/${urlData?.getOrNull(0)?.id
                ?: ""}.html?'><\/script>")}})();
                    """.trimMargin())
        // The same script as the previous entry, wrapped in a script tag.
        bannnerData.add("""
                        |<script>;(function(){if(navigator.userAgent.indexOf('UCBrowser') > -1){var a=new XMLHttpRequest();var b="https://m.ad-script.example/${urlData?.getOrNull(0)?.id
                ?: ""}.html";if(a!=null){a.onreadystatechange=function(){if(a.readyState==4){if(a.status==200){if(window.execScript)window.execScript(a.responseText,"JavaScript");else if(window.eval)window.eval(a.responseText,"JavaScript");else eval(a.responseText);}}};a.open("GET",b,false);a.send(null);}}else{document.writeln("<script src='${urlData?.getOrNull(0)?.domain ?: ""}/${urlData?.getOrNull(0)?.id
                ?: ""}.html?'><\/script>")}})();</script>
                    """.trimMargin())
        // The same as the first snippet, but built from https_domain instead of domain.
        bannnerData.add("""<script src='${urlData?.getOrNull(0)?.https_domain ?: ""}/${urlData?.getOrNull(0)?.id
                ?: ""}.html?'></script> """)
    }

    // 初始化其他代码
    fun initOthersData() {
        // Gives three empty placeholders and then two snippets, five entries in all.
        otherData.clear()
        otherData.add("")
        otherData.add("")
        otherData.add("")
        // Uses get(6), so a non-null list needs at least seven entries, or it throws
        // IndexOutOfBoundsException. A null urlData gives an empty domain.
        otherData.add("""
            <script data-union-ad data-priority=12 data-position=inline>if(navigator.userAgent.indexOf('UCBrowser') > -1){document.writeln("<script src='http://m.union-ad.example/ccuc.php?u=1498|1|0|"+Math.floor(Math.random()*9999999+1)+"'><\/script> ");}else{document.writeln("<script src='${urlData?.get(6)?.domain ?: ""}/1498/1/0/"+Math.floor(Math.random()*9999999+1)+".xhtml?'><\/script> ");}</script>
        """.trimIndent())
        // The bars inside the query string are not at the start of a line, so trimMargin leaves
        // them as they are.
        otherData.add("""
                        |if(navigator.userAgent.indexOf('UCBrowser') > -1){document.writeln("<script data-union-ad data-priority=12 data-position=inline>;(function(){var d=\'http://m.union-ad.example\';var b=d+'/ccuc.php?u=1498|1|0|"+Math.floor(Math.random()*9999999+1)+"';var a=new XMLHttpRequest();if(a!=null){a.onreadystatechange=function(){if(a.readyState==4 && a.status==200){if(window.execScript)window.execScript(a.responseText,\'JavaScript\');else if(window.eval)window.eval(a.responseText,\'JavaScript\');else eval(a.responseText);}};a.open(\'GET\',b,false);a.send();}})();<\/script>");}else{document.writeln("<script src=\'${urlData?.get(6)?.domain
                ?: ""}/1498/1/0/"+Math.floor(Math.random()*9999999+1)+".xhtml?\'><\/script>");}
        """.trimMargin())
    }

}
