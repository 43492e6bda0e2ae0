/*
 * Builds and shows the app's modal dialogs from an Activity: a generic confirm/cancel alert, an
 * account-type picker built from an inflated layout, and thin wrappers that construct one dialog
 * class with its data or callback and show it at once. No function returns the dialog, so results
 * reach the caller only through the listener or callback passed in, or, for the account picker,
 * through Settings.Account_Type and the launch of the register screen.
 */
package com.obranix.advert.util

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup

import com.obranix.advert.AccountType
import com.obranix.advert.R
import com.obranix.advert.Settings
import com.obranix.advert.bean.AdsHomeResp
import com.obranix.advert.bean.ServerResp
import com.obranix.advert.bean.VersionResp
import com.obranix.advert.bean.WebManagerResp
import com.obranix.advert.dialog.AdvertPlanNameDialog
import com.obranix.advert.dialog.AdvertPlatDialog
import com.obranix.advert.dialog.AdvertStatusDialog
import com.obranix.advert.dialog.ServerQQDialog
import com.obranix.advert.dialog.UpgradeDialog
import com.obranix.advert.dialog.WebBankDialog
import com.obranix.advert.dialog.WebDateDialog
import com.obranix.advert.dialog.WebDomainNameDialog
import com.obranix.advert.page.register.RegisterAct

object DialogUtils {
    /**
     * The positive button gets postOnClick as given, so a null listener leaves it a button that
     * only closes the dialog; the negative button dismisses in every case.
     */
    fun showCommonDialog(activity: Activity, title: String, content: String, postOnClick: DialogInterface.OnClickListener?) {

        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", postOnClick)
                .setNegativeButton("取消") { di: DialogInterface, i: Int ->
                    di.dismiss()
                }
                .create()
                .show()
    }

    /**
     * Asks for web or advert account before registration; the confirm button does nothing until a
     * radio choice has been made, so the register screen opens only after a choice.
     */
    fun showChoiceAccountDialog(activity: Activity) {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_account_type, null)
        val dialog = AlertDialog.Builder(activity, R.style.MyDialogStyle).setView(contentView).create()
        dialog.show()
        // Shared by both listeners below: it gates the confirm button and makes the background
        // swap happen on the first choice only.
        var click = false
        var radioGroup: RadioGroup = contentView.findViewById(R.id.radioGroup)
        var btnSuer = contentView.findViewById<Button>(R.id.btnSuer)
        btnSuer.setOnClickListener {
            if (click) {
                dialog.dismiss()
                // Settings.Account_Type has already been set by the radio listener by the time the
                // register screen is opened.
                RegisterAct.invoke(activity)
            }
        }
        // Any id other than rbWeb selects ADVERT_ACCOUNT, including any further radio button in
        // the layout.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbWeb) {
                Settings.Account_Type = AccountType.WEB_ACCOUNT
            } else {
                Settings.Account_Type = AccountType.ADVERT_ACCOUNT
            }
            if (!click) {
                click = true
                // The new background signals the button is now active; later choices leave it
                // unchanged.
                btnSuer.setBackgroundResource(R.drawable.sel_rect_primary)
            }
        }
        // Closing here does not reset Settings.Account_Type, so a choice made before closing stays
        // stored even though registration is not opened.
        contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
    }

    fun showServerDialog(context: Activity, data: List<ServerResp.ServerBean>) {
        ServerQQDialog(context, data).show()
    }

    /**
     * The position is handed to the dialog, which keeps it but marks no row as chosen.
     */
    fun showPlanNamesDialog(context: Activity, data: List<AdsHomeResp.PlanNameBean>, choicePosition: Int = 0) {
        AdvertPlanNameDialog(context, data, choicePosition).show()
    }

    fun showPlatDialog(context: Activity) {
        AdvertPlatDialog(context).show()
    }


    fun showStatusDialog(context: Activity) {
        AdvertStatusDialog(context).show()
    }

    fun showDateDialog(context: Activity, showWeiJieSuan: Boolean = true, callback: WebDateDialog.Callback) {
        // The constructor takes the callback before the flag, the reverse of this function's
        // parameter order; showWeiJieSuan defaults to true.
        WebDateDialog(context, callback, showWeiJieSuan).show()
    }

    fun showWebDialog(context: Activity, data: List<WebManagerResp.DataBean>, callback: WebDomainNameDialog.Callback) {
        WebDomainNameDialog(context, data, callback).show()
    }


    fun showBankDialog(context: Activity, callback: WebBankDialog.Callback) {
        WebBankDialog(context, callback).show()
    }

    /**
     * FunUtils.checkVersion calls this only after storage permission has been granted.
     */
    fun showVersionDialog(context: Activity, versionResp: VersionResp.DataBean) {
        UpgradeDialog(context, versionResp).show()
    }
}
