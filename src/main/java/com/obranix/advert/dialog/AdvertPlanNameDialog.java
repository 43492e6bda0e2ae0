/*
 * Shows a list of plan-name beans in a popup and reports the picked one through the default
 * EventBus. The constructor prepares the list, putting a prompt entry at index 0 when the first
 * bean has a planid. onCreate then binds that list to ReportAdapter on a vertical RecyclerView. A
 * row tap dismisses the dialog and posts a PlanNameEvent holding that row's bean, so subscribers
 * get the choice as an event, not as a return value; tapping the prompt row posts the prompt bean
 * as well.
 */
package com.obranix.advert.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obranix.advert.R;
import com.obranix.advert.bean.AdsHomeResp;
import com.obranix.advert.bean.PlanNameEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 计划名称选择弹窗
 */

public class AdvertPlanNameDialog extends Dialog {

    private Activity mcontext;
    private List<AdsHomeResp.PlanNameBean> planNameBeans;
    private int choicePosition;

    /**
     * The context is cast to Activity without a check, so any other Context throws
     * ClassCastException. planNameBeans must hold at least one bean because get(0) is read.
     */
    public AdvertPlanNameDialog(@NonNull Context context, List<AdsHomeResp.PlanNameBean> planNameBeans, int choicePosition) {
        super(context);
        mcontext = (Activity) context;
        this.planNameBeans = planNameBeans;
        // The prompt is inserted into the caller's own list, not a copy, so that list grows by
        // one. Testing index 0 for a non-empty planid keeps a list that already starts with an
        // entry lacking one from getting a second prompt.
        if (!TextUtils.isEmpty(planNameBeans.get(0).getPlanid())) {//首项为实际数据时插入提示项
            AdsHomeResp.PlanNameBean plan = new AdsHomeResp.PlanNameBean();
            plan.setPlanname("\u8bf7\u9009\u62e9");
            planNameBeans.add(0, plan);
        }
        this.choicePosition = choicePosition;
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
        recyclerView.setLayoutManager(new LinearLayoutManager(mcontext));
        ReportAdapter reportAdapter = new ReportAdapter();
        recyclerView.setAdapter(reportAdapter);
        reportAdapter.replaceData(planNameBeans);
        // position indexes the adapter data, which replaceData filled from planNameBeans in order,
        // so position 0 is the prompt entry whenever one was inserted.
        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                EventBus.getDefault().post(new PlanNameEvent((AdsHomeResp.PlanNameBean) adapter.getData().get(position)));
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

    public class ReportAdapter extends BaseQuickAdapter<AdsHomeResp.PlanNameBean, BaseViewHolder> {

        private ReportAdapter() {
            super(R.layout.dialog_planname_lt);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdsHomeResp.PlanNameBean item) {
            helper.setText(R.id.tvStatus, item.getPlanname());
            // Every row gets the same white background, so no row is drawn as selected.
            helper.setBackgroundRes(R.id.llName, R.color.white);
        }

    }

}
