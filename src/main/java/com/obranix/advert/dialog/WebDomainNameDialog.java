/*
 * Lists site entries for picking a domain and returns the chosen entry's id and site URL through
 * the Callback. The constructor copies the given list into its own list behind an extra all-sites
 * entry. onCreate reuses the plan-name popup layout with its own title. A row tap dismisses the
 * dialog and passes that row's id and URL to Callback.result.
 */
package com.obranix.advert.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obranix.advert.R;
import com.obranix.advert.bean.WebManagerResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 域名选择弹窗
 */

public class WebDomainNameDialog extends Dialog {

    private Activity mcontext;
    /**
     * Starting as an empty list means a null or empty input leaves the dialog with no rows, so
     * replaceData never receives null.
     */
    private List<WebManagerResp.DataBean> siteBeans = new ArrayList<>();
    private Callback callback;

    public interface Callback {
        void result(String domain_id,String domain_name);
    }
    public WebDomainNameDialog(@NonNull Context context, List<WebManagerResp.DataBean> siteBeans, Callback callback) {
        super(context);
        mcontext = (Activity) context;
        this.callback = callback;
        // Unlike AdvertPlanNameDialog, the caller's list is left untouched: its entries are copied
        // after the leading entry. For example, an input of two sites gives three rows, with index
        // 0 the all-sites entry and index 1 the first input site. The leading entry sets only
        // siteurl, so tapping it passes whatever getId() returns for a bean with no id set.
        if (siteBeans!=null && siteBeans.size()>0){
            WebManagerResp.DataBean allSites = new WebManagerResp.DataBean();
            allSites.setSiteurl("\u5168\u90e8\u7f51\u7ad9");
            this.siteBeans.add(0, allSites);
            this.siteBeans.addAll(siteBeans);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //设置你的布局文件
        setContentView(R.layout.dialog_advert_planname);
        //外部是否可点击
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = findViewById(R.id.rv_report);
        // The shared layout's title view is overwritten here, so the plan-name dialog's layout
        // serves both popups.
        TextView title = findViewById(R.id.title);
        title.setText("\u9009\u62e9\u57df\u540d");
        recyclerView.setLayoutManager(new LinearLayoutManager(mcontext));
        ReportAdapter reportAdapter = new ReportAdapter();
        recyclerView.setAdapter(reportAdapter);
        reportAdapter.replaceData(siteBeans);
        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                // The cast matches the adapter's element type, WebManagerResp.DataBean, and
                // position indexes siteBeans in order.
                List<WebManagerResp.DataBean> temList = (List<WebManagerResp.DataBean>) adapter.getData();
                String id = temList.get(position).getId();
                String url = temList.get(position).getSiteurl();
                callback.result(id,url);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onClick() {
        dismiss();
    }

    public class ReportAdapter extends BaseQuickAdapter<WebManagerResp.DataBean, BaseViewHolder> {

        private ReportAdapter() {
            super(R.layout.dialog_planname_lt);
        }

        @Override
        protected void convert(BaseViewHolder helper, WebManagerResp.DataBean item) {
            // Rows show only siteurl; unlike the plan-name adapter, no row background is set here.
            helper.setText(R.id.tvStatus, item.getSiteurl());
        }

    }

}
