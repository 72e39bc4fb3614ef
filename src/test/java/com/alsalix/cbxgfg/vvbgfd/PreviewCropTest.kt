/*
 * Robolectric tests, run in native graphics mode so bitmaps are really drawn, decoded and
 * measured, for PhotoPreviewActivity and the crop screen YUNFENGUM. Each test writes PNGs whose
 * right half is blue, so rotation and cropping can be checked by size and by colour. Each screen
 * is opened with a Photo in the photos extra. The tests check rotate, retake, thumbnails, done,
 * crop and previous-page actions.
 */
package com.alsalix.cbxgfg.vvbgfd

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.alsalix.cbxgfg.ccvvbb.HostActivity
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.obmeren.camera.ui.CameraActivity
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewCropTest {
    @After
    fun tearDown() = stopKoin()

    // A w x h PNG whose right half is blue
    private fun image(name: String, w: Int = 40, h: Int = 20): String {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Columns from w/2 onward are blue: for the default 40x20, that is columns 20 to 39. The
        // rest stays transparent, since a new ARGB_8888 bitmap starts fully transparent.
        for (x in w / 2 until w) for (y in 0 until h) bitmap.setPixel(x, y, Color.BLUE)
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Returns the absolute path, so it can be compared with the paths the activities store.
        return file.absolutePath
    }

    private fun photo(vararg paths: String) = Photo(paths.toMutableList(), "t", "doc", "", 0, 1L)

    /**
     * The preview gets contentType 2, and the retake test expects that same value to be passed on
     * to the camera.
     */
    private fun preview(photo: Photo) = Robolectric.buildActivity(
        PhotoPreviewActivity::class.java, Intent().putExtra("photos", photo).putExtra("contentType", 2)
    ).setup().get()

    private fun crop(photo: Photo, position: Int = 0) = Robolectric.buildActivity(
        YUNFENGUM::class.java, Intent().putExtra("photos", photo).putExtra("position", position)
    ).setup().get()

    @Test
    fun rotateSavesTurnedCopyOfThePage() {
        val a = image("a.png")
        val activity = preview(photo(a, image("b.png")))
        activity.findViewById<View>(R.id.tv_rotate).performClick()
        val turned = BitmapFactory.decodeFile(activity.photo!!.images!![0])
        // The 40x20 first page must come back as 20x40, read from whatever path is now in slot 0.
        assertEquals(listOf(20, 40), listOf(turned.width, turned.height))
        // a.png itself is still 40 wide, so rotation writes a turned copy and leaves the original
        // untouched.
        assertEquals(40, BitmapFactory.decodeFile(a).width)
    }

    @Test
    fun retakeConfirmReplacesTheCurrentPage() {
        val activity = preview(photo(image("a.png"), image("b.png")))
        // Moves to the second page without animation, so the current page changes at once.
        activity.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(1, false)
        activity.findViewById<View>(R.id.tv_retake).performClick()
        // Retake asks for confirmation first, and the camera starts only after OK.
        activity.confirmDialog!!.findViewById<View>(R.id.tv_confirm_ok).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, started.intent.component!!.className)
        // The camera is started with request 600, isagin 1, and the preview's own contentType 2.
        assertEquals(listOf(600, 1, 2), listOf(started.requestCode,
            started.intent.getIntExtra("isagin", 0), started.intent.getIntExtra("contentType", 0)))
        val c = image("c.png")
        // The 601 result replaces index 1, the page that was current, with the new image.
        shadowOf(activity).receiveResult(started.intent, 601, Intent().putExtra("photos", photo(c)))
        assertEquals(c, activity.photo!!.images!![1])
    }

    @Test
    fun thumbnailsShowTheFirstTwoPages() {
        // The thumbnails' Glide request tags are read as text to see which file each one loads.
        val activity = preview(photo(image("a.png"), image("b.png"), image("c.png")))
        fun model(id: Int) = activity.findViewById<ImageView>(id)
            .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString()
        // With three pages, only the first two pages appear as thumbnails.
        assertTrue(model(R.id.iv_one).contains("a.png") && model(R.id.iv_two).contains("b.png"))
        // A one-page document hides the second thumbnail.
        assertEquals(View.GONE, preview(photo(image("d.png"))).findViewById<View>(R.id.iv_two).visibility)
    }

    @Test
    fun doneHandsThePhotoToHost() {
        val activity = preview(photo(image("a.png")))
        activity.findViewById<View>(R.id.tv_done).performClick()
        val started = shadowOf(activity).nextStartedActivity
        // Done starts HostActivity, the activity whose newIntent handling opens the save dialog.
        assertEquals(HostActivity::class.java.name, started.component!!.className)
        // CLEAR_TOP must be set on the intent.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // The host receives the same image list the preview holds, including any pages already
        // rotated or replaced.
        assertEquals(activity.photo!!.images, started.getParcelableExtra<Photo>("photos")!!.images)
    }

    @Test
    fun cropSavesTheFramedAreaOverThePage() {
        val activity = crop(photo(image("a.png", 200, 100), image("b.png")))
        // The image is fitted to the view: frame its right (blue) half, 1 px inside
        val view = activity.findViewById<CropView>(R.id.crop_view)
        // The image is fitted inside the view. For a 400x400 view, scale = min(2, 4) = 2, so the
        // image is drawn 400x200.
        val scale = minOf(view.width / 200f, view.height / 100f)
        // left = (400 − 400) / 2 + 100 × 2 = 200, where the blue half starts. top = (400 − 200) /
        // 2 = 100, and side = 200.
        val left = ((view.width - 200 * scale) / 2 + 100 * scale).toInt()
        val top = ((view.height - 100 * scale) / 2).toInt()
        val side = (100 * scale).toInt()
        // Insetting by 1 px keeps the frame inside the blue half despite rounding.
        activity.findViewById<FrameOverlayView>(R.id.overlay_view).frameRect.set(left + 1, top + 1, left + side - 1, top + side - 1)
        // tv_crop applies the frame to the current page, and tv_complete finishes the screen.
        activity.findViewById<View>(R.id.tv_crop).performClick()
        activity.findViewById<View>(R.id.tv_complete).performClick()
        // The crop screen returns result code 1009, carrying a Photo whose first image is the
        // cropped file.
        assertEquals(1009, shadowOf(activity).resultCode)
        val cropped = BitmapFactory.decodeFile(shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.images!![0])
        // The range absorbs rounding when scaling back: a 198 px frame at scale 2 maps to 99 px.
        assertTrue(cropped.width in 95..100 && cropped.height in 95..100)
        // A blue pixel near the corner shows that none of the transparent left half was taken.
        assertEquals(Color.BLUE, cropped.getPixel(2, 2))
    }

    @Test
    fun previousPageGoesBackOne() {
        val activity = crop(photo(image("a.png"), image("b.png")), 1)
        // Opened at position 1, previous must move the pager back to 0.
        activity.findViewById<View>(R.id.tv_previous).performClick()
        assertEquals(0, activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
    }
}
