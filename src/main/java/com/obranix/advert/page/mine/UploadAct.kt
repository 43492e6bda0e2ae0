/*
 * Lets the user view and replace four qualification images, each in its own ImageView, and uploads
 * a replacement as soon as it is cropped. initDatas fetches the current images and an approval
 * status, and status "1" turns further clicks away through isCanClick. A click records the tapped
 * view in currentIv and offers camera or album. Permission results and onActivityResult both hand
 * off to CropImageUtils, which goes from capture or pick to crop. The cropped file is shown in
 * currentIv and sent with a type tag chosen by that view, so currentIv must stay set from the
 * click until the crop result.
 */
package com.obranix.advert.page.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.obranix.advert.R
import com.obranix.advert.api.Api
import com.obranix.advert.api.SimpleEasySubscriber
import com.obranix.advert.bean.AdsUserInfoResp
import com.obranix.advert.bean.UploadResp
import com.obranix.advert.dialog.BottomMenuDialog
import com.obranix.advert.page.base.BaseActivity
import com.obranix.advert.util.CropImageUtils
import com.obranix.advert.util.FunUtils
import com.obranix.advert.util.ImgLoader
import com.obranix.advert.util.StatusBarUtil
import com.obranix.advert.view.TitleView
import kotlinx.android.synthetic.main.act_upload.*
import java.io.File

class UploadAct : BaseActivity(), View.OnClickListener {
    /**
     * The ImageView being replaced. It is set in onClick and read only when the crop finishes,
     * both as the display target and to choose the upload type.
     */
    var currentIv: ImageView? = null
    private var mPhotoDialog: BottomMenuDialog? = null
    /**
     * onRequestPermissionsResult uses these codes to tell the album flow (storage only) from the
     * camera flow (storage plus camera).
     */
    private val REQUEST_PERMISSION_STORAGE = 111
    private val REQUEST_PERMISSION_CAMERA = 112
    var pathUrl: String? = null

    override fun getLayoutId(): Int = R.layout.act_upload

    override fun initStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initViews() {
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        mTitleView.setOnLeftClick(object : TitleView.OnLeftClick {
            override fun onClick(view: View) {
                finish()
            }
        })
        // All four image views share this activity as their listener, so onClick tells them apart
        // by view id.
        mYYZZ.setOnClickListener(this)
        mRZ.setOnClickListener(this)
        mRW.setOnClickListener(this)
        mBAWJ.setOnClickListener(this)
    }

    override fun initDatas() {
        loadingView.showLoading()
        Api.getInstance().getAdsUserInfo().subscribe(object : SimpleEasySubscriber<AdsUserInfoResp>() {
            override fun onNext(result: AdsUserInfoResp) {
                super.onNext(result)
                // Only a success code updates the views. Each image field may be null when data is
                // null.
                if (FunUtils.isSuccess(result.code)) {
                    val data = result.data
                    ImgLoader.load(mBAWJ, data?.adsbeianq)
                    ImgLoader.load(mRW, data?.adsruanwenq)
                    ImgLoader.load(mRZ, data?.adsruanzhuq)
                    ImgLoader.load(mYYZZ, data?.adszhizhaoq)
                    // Any status other than "1", including null data, shows all four state labels
                    // and leaves uploads allowed. Status "1" leaves the labels as they are and
                    // blocks further clicks.
                    if (data?.zizhistatusq != "1") {
                        mBAWJ_State.visibility = View.VISIBLE
                        mRW_State.visibility = View.VISIBLE
                        mRZ_State.visibility = View.VISIBLE
                        mYYZZ_State.visibility = View.VISIBLE
                    } else {
                        isCanClick = false
                    }
                }
            }

            // onFinish runs on both success and failure, so the loading view is hidden either way.
            override fun onFinish(suc: Boolean, result: AdsUserInfoResp?, throwable: Throwable?) {
                super.onFinish(suc, result, throwable)
                loadingView.finish()
            }
        })
    }


    override fun onClick(view: View?) {
        // When blocked, no dialog opens and a toast says the images are already approved and
        // should not be resubmitted. An id matching none of the four keeps the previous currentIv.
        if (isCanClick) {
            currentIv = when (view?.id) {
                R.id.mYYZZ -> {
                    findViewById(R.id.mYYZZ)
                }
                R.id.mRZ -> {
                    findViewById(R.id.mRZ)
                }
                R.id.mRW -> {
                    findViewById(R.id.mRW)
                }
                R.id.mBAWJ -> {
                    findViewById(R.id.mBAWJ)
                }
                else -> {
                    currentIv
                }
            }
            showChooseImageDialog()
        } else {
            ToastUtils.showShort("已通过审核，请勿重复提交")
        }
    }

    /**
     * A new dialog is built on every call and replaces the stored reference. Each menu item
     * dismisses it before starting its flow.
     */
    fun showChooseImageDialog() {
        mPhotoDialog = BottomMenuDialog.Builder(this)
                .addMenu("打开相机", object : View.OnClickListener {
                    override fun onClick(view: View) {
                        mPhotoDialog?.dismiss()
                        takePhoto()
                    }
                })
                .addMenu("打开相册", object : View.OnClickListener {
                    override fun onClick(view: View) {
                        mPhotoDialog?.dismiss()
                        openAlbum()
                    }
                }).create()
        mPhotoDialog!!.show()
    }


    protected fun takePhoto() {
        // Camera and storage must both be granted. Otherwise both are requested under the camera
        // code, and the photo is then taken from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            CropImageUtils.getInstance().takePhoto(this)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), REQUEST_PERMISSION_CAMERA)
        }
    }

    //打开相册
    protected fun openAlbum() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 申请读写内存卡内容的权限
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION_STORAGE)
        } else {
            CropImageUtils.getInstance().openAlbum(this)
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera flow needs every result granted. The storage flow checks only the first
        // result, which is its single requested permission. An empty results array goes to the
        // failure toast.
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                CropImageUtils.getInstance().takePhoto(this)
            } else {
                ToastUtils.showShort("打开相机权限授予失败")
            }
        } else if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImageUtils.getInstance().openAlbum(this)
            } else {
                ToastUtils.showShort("手机sd卡权限授予失败")
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CropImageUtils sorts the result by request code. A captured photo and a picked image
        // both go on to cropping, and only the crop result continues to display and upload.
        CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, object : CropImageUtils.OnResultListener {
            override fun takePhotoFinish(path: String) {
                CropImageUtils.getInstance().cropPicture(this@UploadAct, path)
            }

            override fun selectPictureFinish(path: String) {
                CropImageUtils.getInstance().cropPicture(this@UploadAct, path)
            }

            override fun cropPictureFinish(path: String) {
                ImgLoader.load(currentIv, path)
                pathUrl = path
                val file = File(path)
                if (file.exists()) {
                    // The tag maps each view to a server image kind: mBAWJ "pic", mRW "wenpic",
                    // mRZ "zhupic", mYYZZ "zhaopic". If currentIv is none of these, the type stays
                    // blank.
                    var type = ""
                    if (currentIv == mBAWJ) {
                        type = "pic"
                    } else if (currentIv == mRW) {
                        type = "wenpic"
                    } else if (currentIv == mRZ) {
                        type = "zhupic"
                    } else if (currentIv == mYYZZ) {
                        type = "zhaopic"
                    }
                    // The upload runs only when the cropped file exists. Loading is shown here and
                    // hidden in onFinish.
                    loadingView.showLoading()
                    Api.getInstance().updateUserImg(file, type).subscribe(object : SimpleEasySubscriber<UploadResp>() {
                        // A non-success code shows no toast. Request failures show the reason
                        // passed to onFail.
                        override fun onSuccess(resp: UploadResp?) {
                            if (FunUtils.isSuccess(resp?.code)) {
                                ToastUtils.showShort(resp?.info)
                            }

                        }

                        override fun onFail(reason: String?) {
                            ToastUtils.showShort(reason)
                        }

                        override fun onFinish(suc: Boolean, result: UploadResp?, throwable: Throwable?) {
                            loadingView.finish()
                        }
                    });
                }
            }
        })
    }

    companion object Launcher {
        operator fun invoke(context: Activity) {
            context.startActivity(Intent(context, UploadAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }


    /**
     * Starts true. Only initDatas clears it, when the status is "1", and onClick checks it before
     * opening the dialog.
     */
    private var isCanClick: Boolean = true
}
