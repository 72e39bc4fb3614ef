/*
 * Resolves the launcher activity through the package manager rather than naming it, runs it
 * through Robolectric's lifecycle with native graphics, and draws its decor view into a bitmap
 * that is saved as a PNG.
 */
package com.rh.scan.yunfeng

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start on this machine (README): Robolectric is the host. Launches the manifest's launcher
 * activity as Android would and writes a picture of its screen to target/start.png.
 * Not a test: its name keeps it out of the default test run (`mvn test -Dtest=AppStart` runs it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent comes from the manifest, and the !! fails the run if no launcher
        // activity is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().visible().get()
        val root = activity.window.decorView
        // The qualifiers give a 411 by 891 dp screen at xhdpi, two pixels per dp, so the bitmap
        // takes the decor view's laid-out size of about 822 by 1782 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The start.png system property overrides the output path; the default is relative to the
        // working directory.
        val out = File(System.getProperty("start.png", "target/start.png"))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${type.name}; screen written to ${out.absolutePath}")
        // Koin is stopped here because the class has no @After to do it.
        stopKoin()
    }
}
