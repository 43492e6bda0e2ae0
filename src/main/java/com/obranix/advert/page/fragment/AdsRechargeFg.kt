/*
 * Checks a recharge application form when the submit button is tapped. It checks the amount and
 * remark in order, and each failed check stops with its own toast. When all checks pass, both
 * fields are cleared and a submitted toast appears. In this code, the entered values are used for
 * nothing else.
 */
package com.obranix.advert.page.fragment

import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.page.base.BaseFragment

import kotlinx.android.synthetic.main.fg_ads_recharge.*

class AdsRechargeFg : BaseFragment(){
    override fun getLayoutRes(): Int = R.layout.fg_ads_recharge

    override fun initView() {
        btnSure.setOnClickListener(object : View.OnClickListener { // 申请
            override fun onClick(v: View) {
                // The checks run in a fixed order, so an empty amount is reported before a missing
                // remark.
                if (TextUtils.isEmpty(mRechargeNum.text)) {
                    ToastUtils.showShort("金额不能为空")
                    return
                }
                if (TextUtils.isEmpty(mRechargeRemarks.text)) {
                    ToastUtils.showShort("请添加备注")
                    return
                }
                // The amount must exceed 100, so "100" and "099" are rejected and "101" passes.
                if (mRechargeNum.text.toString().toBigInteger() <= 100.toBigInteger()) {
                    ToastUtils.showShort("金额为大于100的正整数")
                    return
                }
                // The fields are cleared only after every check has passed, so rejected input
                // stays on screen for correction.
                mRechargeNum.setText("")
                mRechargeRemarks.setText("")

                ToastUtils.showShort("已提交申请")
            }
        })
    }
}
