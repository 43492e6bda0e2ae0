/*
 * Lets the user select websites from a list copied from the app-wide web manager data and delete
 * them in one request. Each bean's checked flag holds the selection, while choiceSize and
 * allCheckFlag mirror it to drive the select-all and delete button labels. Confirming a delete
 * calls delWeb, which gathers the checked beans into delData and sends their ids joined by commas.
 * On a success code, reset removes those beans from the list. When the screen is destroyed after a
 * successful delete, a WebAddEvent is posted on the default EventBus.
 */
package com.obranix.advert.page.webmanager

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.Base
import com.obranix.advert.bean.WebAddEvent
import com.obranix.advert.bean.WebManagerResp
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.page.base.BaseApp
import com.obranix.advert.util.DialogUtils
import com.obranix.advert.util.FunUtils
import com.obranix.advert.util.StatusBarUtil
import com.obranix.advert.view.TitleView
import com.obranix.advert.view.refreshload.LoadingView

import kotlinx.android.synthetic.main.act_web_manager_edit.*

import org.greenrobot.eventbus.EventBus

import java.util.HashMap

/**
 * 编辑网站
 */
class WebEditAct : BaseActivity() {

    /**
     * Must equal the number of checked beans in data; item clicks, select-all and reset keep it in
     * step.
     */
    var choiceSize = 0 //选中的网站数量
    var allCheckFlag = false //全选标志
    var isDelSuccess = false //是否删除成功
    /**
     * Backing list of the adapter, which is passed it in its constructor, so edits here plus
     * notifyDataSetChanged redraw the rows.
     */
    var data = ArrayList<WebManagerResp.DataBean>()
    /**
     * Beans sent in the latest delete request; reset removes exactly these from data.
     */
    var delData = ArrayList<WebManagerResp.DataBean>()
    lateinit var adapter: DataAdapter

    companion object {
        /**
         * Lets callers write WebEditAct(activity) to open this screen with a slide-in-from-right
         * transition.
         */
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, WebEditAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun initStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initViews() {

        // Top padding equal to the status bar height keeps the content below the status bar.
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        titleView.setOnLeftClick(object : TitleView.OnLeftClick {
            override fun onClick(view: View) {
                finish()
            }
        })
        // Checks or clears every bean depending on the current flag, and flips the flag afterwards
        // so it describes the state just applied. With 3 rows and the flag false, choiceSize
        // becomes 3 and the button reads 删除(3).
        btnAll.setOnClickListener {
            if (allCheckFlag){
                btnAll.text = "全选"
                choiceSize = 0
                btnDel.text = "删除"
                for (bean in data) {
                    bean.checked = false
                }
                adapter.notifyDataSetChanged()
            }else{
                btnAll.text = "取消全选"
                choiceSize = data.size
                btnDel.text = "删除($choiceSize)"
                for (bean in data) {
                    bean.checked = true
                }
                adapter.notifyDataSetChanged()
            }
            allCheckFlag = !allCheckFlag
        }
        btnDel.setOnClickListener {
            // Keeps the confirm dialog and delete request from running with nothing selected.
            if (choiceSize == 0){
                showToast("请至少选择一个")
                return@setOnClickListener
            }
            DialogUtils.showCommonDialog(this,"站点删除","确认要删除所选${choiceSize}个网站？",DialogInterface.OnClickListener { dialog, which ->
                delWeb()
                dialog.dismiss()
            })
        }


    }

    override fun initDatas() {
        // Fills this screen's own list from the shared data, so rows removed here leave the shared
        // list itself unchanged.
        data.addAll(BaseApp.getInstance().webManagerData)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = DataAdapter()
        adapter.bindToRecyclerView(recyclerView)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Flips the tapped bean and moves the counter by one. The icon is set directly on
                // the row view instead of rebinding it. With 2 rows and 1 checked, checking the
                // other makes choiceSize 2, which turns select-all on. Any uncheck turns
                // select-all off.
                data[position].checked = !data[position].checked
                if (data[position].checked){
                    //选中状态
                    choiceSize++
                    if (choiceSize == data.size) {
                        allCheckFlag = true
                        btnAll.text = "取消全选"
                    }
                    btnDel.text = "删除($choiceSize)"
                    view.findViewById<ImageView>(R.id.ivCheck).setImageResource(R.mipmap.ic_cb_code2)
                }else{
                    //选中取消
                    choiceSize--
                    if (choiceSize == 0) {
                        btnDel.text = "删除"
                    }else{
                        btnDel.text = "删除($choiceSize)"
                    }
                    allCheckFlag = false
                    btnAll.text = "全选"
                    view.findViewById<ImageView>(R.id.ivCheck).setImageResource(R.mipmap.ic_cb_code1)
                }
            }
        }
    }

    fun reset(){
        // Drops the deleted beans, then returns every selection counter and label to the empty
        // state; isDelSuccess tells onDestroy that the list changed.
        data.removeAll(delData)
        adapter.notifyDataSetChanged()
        isDelSuccess = true
        delData.clear()
        btnAll.text = "全选"
        btnDel.text = "删除"
        choiceSize = 0
        allCheckFlag = false
    }

    fun showToast(tip:String){
        ToastUtils.showShort(tip)
    }

    fun delWeb() {
        flLoading.visibility = View.VISIBLE
        loadingView.showLoading()
        val map = HashMap<String,String>()
        map.put("action","del")
        // Each id is appended after a comma, so ids 5 and 9 build ",5,9" and substring(1) turns it
        // into "5,9".
        val buffer = StringBuilder()
        delData.clear()
        for (datum in data) {
            if (datum.checked){
                delData.add(datum)
                buffer.append(",")
                buffer.append(datum.id.toString())
            }
        }
        var ids = buffer.toString()
        ids = ids.substring(1)
        map.put("delwebid",ids)
        // reset runs only when the response code counts as success, while any info text is shown
        // as a toast either way.
        Api.getInstance().delWebUrl(map).subscribe(object : SimpleEasySubscriber<Base>() {
            override fun onSuccess(t: Base?) {
                super.onSuccess(t)
                FunUtils.validToken(t,this@WebEditAct)
                if (FunUtils.isSuccess(t?.code)){
                    reset()
                }
                t?.info?.let { showToast(it) }
            }

            // Hides the loading overlay that delWeb showed before sending the request.
            override fun onFinish(suc: Boolean, result: Base?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                loadingView.finish()
                flLoading.visibility = View.GONE
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Other screens are notified only if at least one delete succeeded during this visit.
        if (isDelSuccess){
            EventBus.getDefault().post(WebAddEvent())
        }
    }

    /**
     * Inner class, so it can read the activity's resources and its data list.
     */
    inner class DataAdapter() : BaseQuickAdapter<WebManagerResp.DataBean, BaseViewHolder>(R.layout.lt_web_manager_edit, data) {
        var redColor : Int =  resources.getColor(R.color._FF5331)
        var blueColor : Int = resources.getColor(R.color.colorPrimary)
        override fun convert(helper: BaseViewHolder, item: WebManagerResp.DataBean) {
            helper.setText(R.id.tvId,"ID：${item.id}")
            helper.setText(R.id.tvIp,"日IP：${item.dayip}")
            helper.setText(R.id.tvFiling,"备案号：${item.beian}")
            var result : String
            // Status "1" is shown as 通过 in the primary color; any other value, null included, is
            // shown as 待审核 in red.
            when(item.status){
                "1"->{
                    helper.setTextColor(R.id.tvState,blueColor)
                    result = "通过"
                }
                else ->{
                    helper.setTextColor(R.id.tvState,redColor)
                    result = "待审核"
                }
            }
            helper.setText(R.id.tvState,"状态：$result")
            helper.setText(R.id.tvWebName,"网站名称：${item.sitename}")
            helper.setText(R.id.tvUrl,"网站URL：${item.siteurl}")
            // Sets the icon from the checked flag so recycled rows and full refreshes show the
            // correct state.
            if (item.checked){
                helper.setImageResource(R.id.ivCheck,R.mipmap.ic_cb_code2)
            }else{
                helper.setImageResource(R.id.ivCheck,R.mipmap.ic_cb_code1)
            }
        }

    }


    override fun getLayoutId() = R.layout.act_web_manager_edit
}
