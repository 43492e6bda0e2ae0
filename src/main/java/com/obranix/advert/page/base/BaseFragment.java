/*
 * Gives fragments a host of type BaseActivity, a layout view inflated once and reused, and a fixed
 * startup order of initView then loadData once the activity is created. setUserVisibleHint adds a
 * one-time loadData call when the fragment becomes visible after its view exists. Subclasses
 * supply the layout id and initView, and may override loadData.
 */
package com.obranix.advert.page.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obranix.advert.util.MLog;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach by casting the context; a host that is not a BaseActivity throws
     * ClassCastException there.
     */
    public BaseActivity attachActivity;
    /**
     * Becomes true once the layout has been inflated and stays true.
     */
    public boolean isPrepared = false;
    boolean isVisiable;
    protected View mLayoutView;
    protected boolean isDataLoaded; //数据是否加载过了

    /**
     * 加载布局文件
     */
    protected abstract int getLayoutRes();

    /**
     * 初始化View控件
     */
    public abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.e("======>>>> Fragment onCreate : " + getClass().getSimpleName());
        // Later calls return the same view, so inflation happens once per fragment instance and
        // the view keeps its state.
        if (mLayoutView == null) {
            mLayoutView = inflater.inflate(getLayoutRes(), container, false);
            isPrepared = true;
        }
        return mLayoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every onActivityCreated, including when the cached view is reused.
        initView();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.e("======>>>> Fragment onDestroyView : " + getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check keeps loadData from running before inflation. Only this path sets
        // isDataLoaded, and the call in onActivityCreated does not.
        if (isVisibleToUser && mLayoutView != null && !isDataLoaded) {
            loadData();
            isDataLoaded = true;
        }
    }

    /**
     * Does nothing by default; subclasses override it to fetch their data.
     */
    protected void loadData() {

    }
}
