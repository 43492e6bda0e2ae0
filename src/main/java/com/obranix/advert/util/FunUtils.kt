/*
 * Shared helpers for response codes, date and number formatting, the clipboard, session expiry and
 * app updates. checkVersion follows the longest path: it calls the version API, compares the
 * server's version_code with the installed one, and only when a newer version exists requests
 * storage permission through PermissionHelper before DialogUtils shows the upgrade dialog; a
 * denial leads to a prompt to open app settings.
 */
package com.obranix.advert.util

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.Settings
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.Base
import com.obranix.advert.bean.VersionResp
import com.obranix.advert.page.base.BaseApp
import com.obranix.advert.page.login.LoginAct

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

object FunUtils {

    /**
     * Only the exact string "succ" counts as success; null or any other code is a failure.
     */
    fun isSuccess(code: String?): Boolean {
        return "succ".equals(code)
    }

    /**
     * A new formatter with the default locale and time zone is built on each call; time is epoch
     * milliseconds.
     */
    fun format(time: Long, pattern: String): String {
        val format = SimpleDateFormat(pattern)
        return format.format(Date(time))
    }

    /**
     * Acts only when code is "error" and info is exactly the expired-token message: it clears the
     * stored account, opens login, then finishes this activity. A null base or any other error
     * does nothing.
     */
    fun validToken(base: Base?, activity: Activity) {
        if (base != null) {
            // 如果是登录过期
            if ("error".equals(base.code) && "token已过期".equals(base.info)) {
                Settings.clearAccount()
                LoginAct.invoke(activity)
                ActivityUtils.finishActivity(activity)
            }
        }
    }

    /* 复制到剪切板 */
    fun copyText(text: CharSequence) {
        // The application instance supplies the clipboard service, so no activity is needed.
        val cm = BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        cm.primaryClip = ClipData.newPlainText("text", text)
    }

    /**
     * With showTip true the user gets a toast when no update exists; with the default false the
     * check stays silent.
     */
    fun checkVersion(activity: Activity, showTip: Boolean = false) {
        Api.getInstance().checkVersion().subscribe(object : SimpleEasySubscriber<VersionResp>() {
            override fun onSuccess(t: VersionResp) {
                if (isSuccess(t.code)) {
                    if (t.data != null) {
                        // 有新版本
                        val curCode = AppUtils.getAppVersionCode()
                        // For example, installed 12 and server 13 starts the permission flow; an
                        // equal or lower code falls through.
                        if (curCode < t.data!!.version_code) {
                            // The upgrade dialog appears only after the outer request for the
                            // storage group and then the inner requestStorage call have both been
                            // granted.
                            PermissionHelper.request(object : PermissionHelper.OnPermissionGrantedListener {
                                override fun onPermissionGranted() {
                                    PermissionHelper.requestStorage(object : PermissionHelper.OnPermissionGrantedListener {
                                        override fun onPermissionGranted() {
                                            DialogUtils.showVersionDialog(activity, t.data!!)
                                        }
                                    })
                                }
                            }, object : PermissionHelper.OnPermissionDeniedListener {
                                override fun onPermissionDenied() {
                                    // The OK button opens the app settings screen through
                                    // DialogHelper, then closes this prompt.
                                    DialogUtils.showCommonDialog(activity, "权限申请", "无法为您检测版本更新，请打开权限设置", DialogInterface.OnClickListener { di, i ->
                                        DialogHelper.showOpenAppSettingDialog()
                                        di.dismiss()
                                    })
                                }
                            }, Manifest.permission_group.STORAGE)
                            // Once an update is found the "already latest" toast is skipped,
                            // whatever the permission outcome.
                            return
                        }
                    }
                    // Reached when the code is "succ" but data is null or the version is not
                    // newer; a failed code shows nothing.
                    if (showTip) {
                        ToastUtils.showShort("已经是最新版本")
                    }

                }
            }

            override fun onFail(reason: String?) {
                super.onFail(reason)
            }

            // Left empty, so nothing runs on completion.
            override fun onFinish(suc: Boolean, result: VersionResp?, throwable: Throwable?) {
            }
        })
    }

    fun changeDataAnim (img: View?) {
        img?.apply {
            // One full 360-degree turn over 800 ms from a rotation of 0; a null view is ignored.
            val animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).setDuration(800)
            animator.start()
        }
    }
    /**
     * The pattern keeps one decimal place, e.g. 2.5 gives "2.5".
     */
    internal var df = DecimalFormat("#.0")
    /**
     * Formats counts with Chinese units: 250000000 gives "2.5亿", 123456 gives "12万" by integer
     * division, 15000 gives "1.5万", values below 10000 come back unchanged, and null gives an
     * empty string.
     */
    fun numberToString(num: String?): String {
        num?.apply {
            if (num.toFloat() / 100000000 >= 1) {
                return df.format(num.toFloat() / 100000000) + "亿"
            } else if (num.toFloat() / 10000 >= 10) {
                return (num.toLong() / 10000).toString() + "万"
            } else if (num.toFloat() / 10000 >= 1) {
                return df.format(num.toFloat() / 10000) + "万"
            } else
                return "" + num
        }
        return ""
    }
}
