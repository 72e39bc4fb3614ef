/*
 * Robolectric tests that start CameraActivity or PhotoSelectActivity with chosen int and string
 * extras and drive them through view clicks, confirm dialogs and faked activity results. They then
 * read back the flash and rotation held by the activity's ImageCapture, view visibility, toasts,
 * and the result or next intent each screen produces. Every test grants camera and image-read
 * permission first and stops Koin afterwards. Every helper idles the main looper after acting, so
 * posted work has run before an assertion. The album tests seed MediaStore with five records
 * before the select screen starts, so its list is built from them.
 */
package com.obmeren.camera.ui

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.core.ImageCapture
import androidx.recyclerview.widget.RecyclerView
import com.alsalix.cbxgfg.vvbgfd.PhotoPreviewActivity
import com.alsalix.cbxgfg.vvbgfd.PhotoSelectActivity
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Issue 8 (camera half): the camera screen's controls and the album. */
@RunWith(RobolectricTestRunner::class)
class CaptureJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Granted on the application's shadow before each test, so every screen a test starts finds
     * both permissions already held.
     */
    @Before
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)

    /**
     * Koin holds one global context; stopping it after each test lets the next test's new
     * application start it again.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Runs every task already queued on the main looper, such as work a click posts, without
     * advancing the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, type)
        // Int values go in as Int extras, read back with getIntExtra, and any other value is cast
        // to String, so a value of a third type throws ClassCastException; for example
        // "contentType" to 1 becomes an Int extra.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so its views get laid out before a test looks up RecyclerView rows.
        return Robolectric.buildActivity(type, intent).setup().visible().get().also { idle() }
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Clicks ok on the dialog shown last, so it must follow a click that opened a confirm dialog;
     * with no dialog shown, getLatestDialog gives null and the call throws.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_ok).performClick().also { idle() }

    @Test
    fun flashTogglesAndShowsItsIcon() {
        val camera = start(CameraActivity::class.java)
        // The flash starts at the stub's FLASH_MODE_OFF, so the first click turns it on and the
        // second turns it off again; each time the icon is checked by the raw resource id its
        // drawable was created from.
        camera.click(R.id.iv_cameta_light)
        assertEquals(ImageCapture.FLASH_MODE_ON, camera.imageCapture!!.flashMode)
        assertEquals(2131492886, shadowOf(camera.findViewById<ImageView>(R.id.iv_cameta_light).drawable).createdFromResId)
        camera.click(R.id.iv_cameta_light)
        assertEquals(ImageCapture.FLASH_MODE_OFF, camera.imageCapture!!.flashMode)
        assertEquals(2131492887, shadowOf(camera.findViewById<ImageView>(R.id.iv_cameta_light).drawable).createdFromResId)
    }

    @Test
    fun gridShowsAndHides() {
        val camera = start(CameraActivity::class.java)
        camera.click(R.id.iv_cameta_gril)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.gridview).visibility)
        camera.click(R.id.iv_cameta_gril)
        assertEquals(View.GONE, camera.findViewById<View>(R.id.gridview).visibility)
    }

    @Test
    fun tiltSetsRotation() {
        val camera = start(CameraActivity::class.java)
        // An orientation of 90 degrees maps to Surface.ROTATION_270, and -1, which
        // OrientationEventListener reports as ORIENTATION_UNKNOWN, must leave the last rotation in
        // place.
        camera.orientationListener.onOrientationChanged(90)
        assertEquals(Surface.ROTATION_270, camera.imageCapture!!.targetRotation)
        camera.orientationListener.onOrientationChanged(-1)
        assertEquals(Surface.ROTATION_270, camera.imageCapture!!.targetRotation)
    }

    @Test
    fun singleAndMultiSwitch() {
        val camera = start(CameraActivity::class.java)
        // Each switch opens a confirm dialog, and the toast for the new mode appears only after
        // ok.
        camera.click(R.id.rb_take_more); confirm()
        assertEquals("启用多张拍摄", ShadowToast.getTextOfLatestToast())
        camera.click(R.id.rb_take_one); confirm()
        assertEquals("启用单张拍摄", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cardTypeIsChosenAndHandedToPreview() {
        // With contentType 1 the camera layout stays hidden until a card type is picked from
        // ry_card_type.
        val camera = start(CameraActivity::class.java, "contentType" to 1)
        assertEquals(View.GONE, camera.findViewById<View>(R.id.ly_camera).visibility)
        camera.findViewById<RecyclerView>(R.id.ry_card_type).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(camera.adapter.data[1].selected)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.ly_camera).visibility)
        camera.click(R.id.tv_album)
        val album = shadowOf(camera).nextStartedActivityForResult
        // Passing the album's own intent makes this result answer that request. Code 701 with one
        // photo leads the camera to start PhotoPreviewActivity with the card chosen at position 1
        // and contentType 1.
        shadowOf(camera).receiveResult(album.intent, 701, Intent().putExtra("photos", Photo(arrayListOf("/p.jpg"), "", "", "", 0, 0)))
        val preview = shadowOf(camera).nextStartedActivity
        assertEquals(PhotoPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(listOf("身份证", 1), listOf(preview.getStringExtra("cardType"), preview.getIntExtra("contentType", 0)))
    }

    @Test
    fun modeChoiceConfirm() {
        val camera = start(CameraActivity::class.java)
        // The third child of ly_function picks contentType 2 once confirmed, and back likewise
        // needs a confirm before the activity finishes.
        camera.findViewById<LinearLayout>(R.id.ly_function).getChildAt(2).performClick(); confirm()
        assertEquals(2, camera.contentType)
        camera.click(R.id.iv_back); confirm()
        assertTrue(camera.isFinishing)
    }

    @Test
    fun albumOpensWithExtrasAndMorePagesReturn601() {
        // The three extras must reach PhotoSelectActivity unchanged, started for request code 700.
        val camera = start(CameraActivity::class.java, "contentType" to 2, "isagin" to 1, "isSelectorqNumber" to 3)
        camera.click(R.id.tv_album)
        val album = shadowOf(camera).nextStartedActivityForResult
        assertEquals(PhotoSelectActivity::class.java.name, album.intent.component!!.className)
        assertEquals(listOf(700, 1, 3, 2), listOf(album.requestCode, album.intent.getIntExtra("isagin", 0),
            album.intent.getIntExtra("isSelectorqNumber", 0), album.intent.getIntExtra("contentType", 0)))
        // This is the same album result as in the card test, but with contentType 2 the camera
        // opens no preview: it sets its own result to 601 and carries the photos through
        // unchanged.
        shadowOf(camera).receiveResult(album.intent, 701, Intent().putExtra("photos", Photo(arrayListOf("/p.jpg"), "", "", "", 0, 0)))
        assertEquals(601, shadowOf(camera).resultCode)
        assertEquals(listOf("/p.jpg"), shadowOf(camera).resultIntent.getParcelableExtra<Photo>("photos")!!.images)
    }

    // --- album ---

    /** Puts images in MediaStore; "gone" has a record but no file. */
    private fun album(vararg extras: Pair<String, Any>, opened: Intent? = null): PhotoSelectActivity {
        // The five records have the MIME types jpeg, png, gif, jpeg and bmp, in that order.
        val names = listOf("a" to "jpeg", "b" to "png", "c" to "gif", "gone" to "jpeg", "d" to "bmp")
        for ((name, type) in names) {
            val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name); put(MediaStore.Images.Media.MIME_TYPE, "image/$type")
            })!!
            // The provider assigns each record a DATA path, and the file is written there so that
            // the record and a real file agree.
            val cursor = app.contentResolver.query(uri, null, null, null, null)!!.apply { moveToFirst() }
            val file = File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)))
            // Every written file holds a 4 by 4 PNG, whatever MIME type its record claims; parent
            // folders are made first because the path may not exist yet.
            if (name != "gone") file.apply { parentFile!!.mkdirs() }.outputStream().use {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        // Given an intent captured from another screen, the album starts from exactly the extras
        // that screen sent instead of building them through start.
        if (opened != null) return Robolectric.buildActivity(PhotoSelectActivity::class.java, opened).setup().get().also { idle() }
        return start(PhotoSelectActivity::class.java, *extras)
    }

    /**
     * Positions are adapter positions in the album list, which holds a, b and d in that order, so
     * pick(0, 2) chooses a and d.
     */
    private fun PhotoSelectActivity.pick(vararg positions: Int) = positions.forEach {
        findViewById<RecyclerView>(R.id.rv_photo_album)!!.findViewHolderForAdapterPosition(it)!!
            .itemView.findViewById<View>(R.id.iv_photo_selector).performClick()
        // Advances the main looper clock by one second, so delayed work after each click also runs
        // before the next pick.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    }

    @Test
    fun albumListsExistingImagesOnly() {
        // c is left out although it has a file, and gone is left out for having none; only the
        // part of each file name before the first "-" is compared.
        assertEquals(listOf("a", "b", "d"), album().photos.map { File(it.path!!).name.substringBefore("-") })
    }

    @Test
    fun cardAlbumRefusesOneMoreThanTheChosenCardTakesAndHandsTheCardOn() {
        val camera = start(CameraActivity::class.java, "contentType" to 1)
        camera.findViewById<RecyclerView>(R.id.ry_card_type).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        camera.click(R.id.tv_card_album)
        val select = album(opened = shadowOf(camera).nextStartedActivityForResult.intent)
        // Card type 1 takes two photos, so the third pick is refused with a toast naming 2 and its
        // photo stays unchosen; the card name then travels back as the Photo's content.
        select.pick(0, 1, 2)
        assertEquals("最多支持选择2张", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(true, true, false), select.photos.map { it.isChoose })
        select.click(R.id.tv_next_step)
        assertEquals("身份证", shadowOf(select).resultIntent.getParcelableExtra<Photo>("photos")!!.content)
    }

    @Test
    fun singlePickTypeKeepsOne() {
        val select = album("contentType" to 3)
        // contentType 3 keeps a single choice, so picking position 2 after 0 moves the choice
        // rather than adding to it.
        select.pick(0, 2)
        assertEquals(listOf(false, false, true), select.photos.map { it.isChoose })
    }

    @Test
    fun nextCompressesChosenOrAsksForOne() {
        val select = album()
        // With nothing chosen, next step only shows a toast. With a and d chosen, it returns code
        // 701 and two image paths whose files are not empty.
        select.click(R.id.tv_next_step)
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        select.pick(0, 2)
        select.click(R.id.tv_next_step)
        assertEquals(701, shadowOf(select).resultCode)
        val images = shadowOf(select).resultIntent.getParcelableExtra<Photo>("photos")!!.images!!
        assertEquals(2, images.size)
        assertTrue(images.all { File(it).length() > 0 })
    }

    @Test
    fun nextSkipsAChosenPhotoWhoseFileIsGoneAndReturnsTheRest() {
        val select = album()
        select.pick(0, 2)
        // Deleting a's file after it was chosen leaves d as the only image returned, still under
        // code 701.
        File(select.photos[0].path!!).delete()
        select.click(R.id.tv_next_step)
        assertEquals(701, shadowOf(select).resultCode)
        assertEquals(1, shadowOf(select).resultIntent.getParcelableExtra<Photo>("photos")!!.images!!.size)
    }
}
