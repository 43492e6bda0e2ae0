/*
 * Walks the startup flow in Robolectric: the launcher activity, the screen it starts once the main
 * looper's clock moves 2.5 seconds, then the guide's last page and the screen its next button
 * opens. show() idles the looper, draws the decor view into a bitmap and writes it out, so each
 * screen is rendered before it is saved.
 */
package com.obranix.advert

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.view.ViewPager
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The README's start command (not part of the test run): starts the server replacement, launches the
 * manifest's launcher activity, lets it run past the splash, prints each screen it shows and saves PNGs
 * of them under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        println("server replacement: ${server.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws when the manifest declares no launcher activity for this package.
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        val splash: Activity = follow(launcher.setClassName(info.packageName, info.name))
        show(splash)
        // Advances the main looper's clock so that work the splash posts with a delay of up to 2.5
        // seconds runs.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)
        val guide: Activity = follow(nextStarted())
        show(guide)
        // Jumps to the third page (index 2) without animation; waitFor then idles the looper until
        // the next button shows instead of assuming it shows at once.
        guide.findViewById<ViewPager>(R.id.mIn_vp).setCurrentItem(2, false)
        waitFor("the guide's last page") { guide.findViewById<View>(R.id.mBtn_next).visibility == View.VISIBLE }
        guide.findViewById<View>(R.id.mBtn_next).performClick()
        show(follow(nextStarted()))
    }

    private fun show(activity: Activity) {
        ShadowLooper.idleMainLooper()
        val name = activity.javaClass.simpleName
        val root = activity.window.decorView
        // A zero width or height here would make createBitmap throw, so the decor view must
        // already be laid out.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // Saved relative to the working directory as target/start/<ActivityName>.png, overwriting
        // the file from an earlier run.
        val out = File(System.getProperty("user.dir"), "target/start/$name.png")
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen shown: $name (saved $out)")
    }
}
