/*
 * Covers the version check started from the "mine" tab. In the first test, the storage permission
 * request is answered, the upgrade dialog's texts are read, and the download's progress is sampled
 * one main-looper task at a time until an installer intent appears. That intent's file is then
 * compared byte for byte with the apk the test server serves. In the second test, permissions are
 * granted up front and the server offers a forced upgrade. The dialog has to stay open, and after
 * the download fails it must offer the upgrade again. The test then checks the "latest version"
 * toast and that an offline check does not crash.
 */
package com.obranix.advert.advertiser

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.obranix.advert.R
import com.obranix.advert.page.fragment.AdsMineFg
import com.obranix.advert.page.main.AdsMainAct
import com.obranix.advert.view.DownloadView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** Version check from the "mine" tab: permission, upgrade dialog, apk download with progress, installer. */
@RunWith(RobolectricTestRunner::class)
class AdsVersionTest : AdsAppTest() {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun checkVersion(): AdsMainAct {
        val main = openMain()
        tab(main, 4)
        main.fragment<AdsMineFg>().view!!.click(R.id.llCheckVersion)
        return main
    }

    @Test
    fun newerVersionAsksPermissionShowsDialogDownloadsAndInstalls() {
        val main = checkVersion()
        // The permission request comes only after the version answer, so the test waits for it.
        waitFor("storage permission asked") { shadowOf(main).lastRequestedPermission != null }
        val asked = shadowOf(main).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        // The permissions are granted in the shadow application and also reported as granted to
        // the activity, so both the permission state and the callback agree.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        val d = dialog()
        assertTrue(d.isShowing)
        assertEquals("版本：1.1", d.text(R.id.tv_version))
        assertEquals("包大小：0.10M", d.text(R.id.tv_apksize))
        // The server's update time is relative to the run day, three days back.
        assertEquals("更新时间：" + LocalDate.now().minusDays(3), d.text(R.id.tv_upgradetime))
        assertEquals("1. 数据页面加载更快\n2. 修复已知问题", d.text(R.id.tv_upgradedes))
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.btn_next).visibility)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.iv_close).visibility)

        // "Upgrade": the bar shows the download's progress, one main-looper task at a time, until the installer is asked.
        val bar = d.findViewById<DownloadView>(R.id.tv_progress)
        // Drains every started intent, including the permission screen's, so the loop below stops
        // only on an intent the download starts.
        while (nextStarted() != null) Unit // the permission screen's intent
        d.findViewById<View>(R.id.btn_upgrade).performClick()
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.btn_upgrade).visibility)
        // progress is a private field of DownloadView, so it is read through reflection.
        val progress = DownloadView::class.java.getDeclaredField("progress").apply { isAccessible = true }
        val seen = mutableListOf<Int>()
        val looper = shadowOf(Looper.getMainLooper())
        // An 8-second deadline on the wall clock bounds the loop if no installer intent ever
        // comes.
        val end = System.currentTimeMillis() + 8000
        while (shadowOf(app).peekNextStartedActivity() == null) {
            assertTrue("timed out waiting for the installer", System.currentTimeMillis() < end)
            // When the looper has nothing to run, a short sleep lets the download post its next
            // update. Otherwise exactly one task runs, and progress is sampled only while the bar
            // reports loading.
            if (looper.isIdle) Thread.sleep(5) else {
                looper.runOneTask()
                if (bar.isLoading) seen += progress.getInt(bar)
            }
        }
        // Together these require the progress to end at 100, never go back, and show at least one
        // value between the first sample and the last.
        assertEquals(100, seen.last())
        assertEquals(seen.sorted(), seen)
        assertTrue(seen.size > 2)

        // The installer gets the apk the server offered.
        val install = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // A separate OkHttpClient fetches the apk straight from the server, giving the bytes that
        // the installer's file must match.
        val served = OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "download/app.apk").build()).execute().body()!!.bytes()
        assertArrayEquals(served, providerFile(install.data!!).readBytes())
    }

    @Test
    fun forcedUpgradeCannotBeClosedAndLatestVersionToasts() {
        // Granting both storage permissions before the check skips the permission step, so the
        // dialog follows the server's answer directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With this server setting, the dialog hides "next" and the close icon and cannot be
        // cancelled, as the asserts below check.
        server.setVersion(2, true)
        val main = checkVersion()
        waitFor("upgrade dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        val d = dialog()
        assertEquals(View.GONE, d.findViewById<View>(R.id.btn_next).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.iv_close).visibility)
        assertFalse(shadowOf(d).isCancelable)
        // The download fails: the progress bar goes and "upgrade" comes back, the dialog still not closable.
        server.dropApk()
        d.findViewById<View>(R.id.btn_upgrade).performClick()
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.tv_progress).visibility)
        waitFor("upgrade offered again") { d.findViewById<View>(R.id.btn_upgrade).visibility == View.VISIBLE }
        assertEquals(View.GONE, d.findViewById<View>(R.id.tv_progress).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.btn_next).visibility)
        // Without a close control, the test dismisses the dialog itself before the next check.
        d.dismiss()

        server.setVersion(1, false)
        // The same entry is tapped again after the server's version is lowered, so this answer
        // yields the toast instead of a dialog.
        main.fragment<AdsMineFg>().view!!.click(R.id.llCheckVersion)
        waitFor("latest version tip") { toast() == "已经是最新版本" }
        offline { main.fragment<AdsMineFg>().view!!.click(R.id.llCheckVersion) }   // no server: no answer, no crash
    }
}
