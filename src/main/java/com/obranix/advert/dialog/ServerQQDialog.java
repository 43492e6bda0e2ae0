/*
 * Lists service contacts in a two-column grid docked at the bottom of the screen and broadcasts
 * the tapped one as a ServerEvent on the default EventBus. onCreate sets up a transparent,
 * full-width bottom window, then fills ReportAdapter with the list given to the constructor. Taps
 * are caught on the rbServer child view that convert registers, not on the whole row. Each tap
 * dismisses the dialog before posting.
 */
package com.obranix.advert.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obranix.advert.R;
import com.obranix.advert.bean.ServerEvent;
import com.obranix.advert.bean.ServerResp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 服务qq
 */

public class ServerQQDialog extends Dialog {

    private Activity mcontext;
    private List<ServerResp.ServerBean> serverBeanList;

    /**
     * The context must be an Activity, since it is cast without a check. The list reference is
     * kept as given and is only read in onCreate.
     */
    public ServerQQDialog(@NonNull Context context, List<ServerResp.ServerBean> serverBeanList) {
        super(context);
        mcontext = (Activity) context;
        this.serverBeanList = serverBeanList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible around the
        // grid.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//背景透明
        getWindow().setWindowAnimations(R.style.bottom_menu_animation);
        //设置你的布局文件
        setContentView(R.layout.dialog_server);
        // Bottom gravity plus the MATCH_PARENT width set below make the panel span the bottom edge
        // of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        //外部是否可点击
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = findViewById(R.id.rv_report);
        recyclerView.setLayoutManager(new GridLayoutManager(mcontext, 2));
        ReportAdapter reportAdapter = new ReportAdapter();
        recyclerView.setAdapter(reportAdapter);
        reportAdapter.replaceData(serverBeanList);
        // A child-click listener fires only for views registered through addOnClickListener in
        // convert. If rbServer stopped being registered there, taps would do nothing.
        reportAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                EventBus.getDefault().post(new ServerEvent((ServerResp.ServerBean) adapter.getData().get(position)));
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

    public class ReportAdapter extends BaseQuickAdapter<ServerResp.ServerBean, BaseViewHolder> {

        private ReportAdapter() {
            super(R.layout.dialog_server_lt);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServerResp.ServerBean item) {
            // An empty or null nickname shows a fixed placeholder label. Otherwise the text is the
            // nickname, a colon, the getQQ() value and "(QQ)"; for example, nickname "A" with
            // value "123" gives "A:123(QQ)". The placeholder row still posts its bean when tapped.
            if (TextUtils.isEmpty(item.getNickname())) {
                helper.setText(R.id.rbServer, "\u65e0");
            } else {
                helper.setText(R.id.rbServer, item.getNickname() + ":" + item.getQQ()+"(QQ)");
            }
            helper.addOnClickListener(R.id.rbServer);
        }

    }

}
