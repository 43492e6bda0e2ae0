package com.obranix.advert.advertiser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obranix.advert.ADS_USER
import com.obranix.advert.R
import com.obranix.advert.page.fragment.AdsMineFg
import com.obranix.advert.page.mine.UploadAct
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File

/** Qualification upload from the "mine" tab: bottom menu, permissions, crop, preview and upload by slot. */
@RunWith(RobolectricTestRunner::class)
class AdsUploadTest : AdsAppTest() {

    private var uploadIntent: Intent? = null

    /** UploadAct from the "mine" tab's upload line; once opened, again from the same intent. */
    private fun openUpload(): UploadAct {
        if (uploadIntent == null) {
            val main = openMain()
            tab(main, 4)
            main.fragment<AdsMineFg>().view!!.click(R.id.uploadTv)
            uploadIntent = nextStarted()
        }
        val act: UploadAct = follow(uploadIntent)
        waitFor("account loaded") { act.findViewById<View>(R.id.loadingView).visibility == View.GONE }
        return act
    }

    /** Taps the bottom menu's entry named [name]. */
    private fun menu(name: String) {
        val items = dialog().findViewById<ViewGroup>(R.id.lay_container)
        (0 until items.childCount).map { items.getChildAt(it) }.first { it is TextView && it.text == name }.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun albumImageIsCroppedShownAndUploadedUnderItsSlot() {
        // Camera refused, storage granted: both are asked for, the refusal toasts and nothing opens.
        val first = openUpload()
        first.click(R.id.mYYZZ)
        menu("打开相机")
        val asked = shadowOf(first).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(first).nextStartedActivity.action)
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals("打开相机权限授予失败", toast())
        assertNull(shadowOf(first).nextStartedActivity)

        // Album, storage granted: the picker opens.
        val act = openUpload()
        val shadow = shadowOf(act)
        act.click(R.id.mBAWJ)
        menu("打开相册")
        val storage = shadow.lastRequestedPermission
        shadowOf(act.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        act.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val pick = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        // The picked image goes to the crop screen; the crop app writes its result where it is told.
        val picked = File(act.cacheDir, "picked.jpg").apply { writeBytes(jpeg(Bitmap.Config.ARGB_8888)) }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadow.nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        val cropped = jpeg(Bitmap.Config.RGB_565)
        providerFile(crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!).writeBytes(cropped)
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null)

        // The slot shows the crop and the server holds it under the slot's part name ("pic" for the filing slot).
        waitFor("upload") { server.image(ADS_USER, "pic") != null }
        assertArrayEquals(cropped, server.image(ADS_USER, "pic"))
        waitFor("preview") { act.findViewById<ImageView>(R.id.mBAWJ).drawable != null }
        waitFor("server's answer") { toast() == "上传成功" }
    }

    @Test
    fun approvedAccountSlotsOnlyToast() {
        server.account(ADS_USER).zizhistatusq = "1"
        val act = openUpload()
        act.click(R.id.mRW)
        assertEquals("已通过审核，请勿重复提交", toast())
        assertEquals(View.GONE, act.findViewById<View>(R.id.mRW_State).visibility)
    }

    private fun jpeg(config: Bitmap.Config): ByteArray =
            ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, config).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
}
