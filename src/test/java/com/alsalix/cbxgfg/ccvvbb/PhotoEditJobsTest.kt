/*
 * Robolectric tests for PhotoEditActivity opened on records stored through the FileViewModel from
 * Koin. They cover when the add button shows, batch selection, deleting pages, renaming at three
 * folder depths, the share sheet's PDF, gallery and share actions, and results coming back from
 * the crop and camera screens. Each test writes real PNG files to the app's files dir, stores a
 * PhotoDaoBean whose images JSON lists them, and opens the editor with the record's id and a
 * Photo. Results are checked by reading the record back by id through VehicleVerifier.
 */
package com.alsalix.cbxgfg.ccvvbb

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.verification.vehicle.repository.VehicleVerifier
import com.alsalix.cbxgfg.vvbgfd.YUNFENGUM
import com.app.install.FileViewModel
import com.google.gson.Gson
import com.obmeren.camera.ui.CameraActivity
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo
import common.media.utils.file.FileUtils
import common.permission.util.PermissionHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import scanapp.data.bean.PhotoDaoBean
import java.io.File
import java.io.OutputStream
import java.time.Duration

/** Issue 7b: the document editor, opened as PositionClickAction opens it, on records stored through FileViewModel. */
@RunWith(RobolectricTestRunner::class)
class PhotoEditJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both lookups are lazy, so they run only after the test application has started Koin.
     */
    private val files: FileViewModel by lazy { GlobalContext.get().get() }
    private val repo: VehicleVerifier by lazy { GlobalContext.get().get() }

    @After
    fun tearDown() {
        stopKoin()
        // FileProvider keeps its roots in a static cache, but every test has a new data dir
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    // Clicks go through SingleClick, which drops a second click on a view within 500 ms
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Writes an 8x8 PNG named by its index. Calling it again with the same index overwrites the
     * same file.
     */
    private fun image(i: Int) = File(app.filesDir, "p$i.png").apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /**
     * idle lets queued insert work finish before the bean, and its id, are used by the caller.
     */
    private fun store(bean: PhotoDaoBean) = bean.also { files.insertFile(it, "insert"); idle() }

    private fun open(record: PhotoDaoBean, photo: Photo): PhotoEditActivity {
        // The id extra names the stored record, and photos is what the editor shows.
        val intent = Intent(app, PhotoEditActivity::class.java).putExtra("id", record.id).putExtra("photos", photo)
        return Robolectric.buildActivity(PhotoEditActivity::class.java, intent).setup().get().also { idle() }
    }

    /** A top-level document of count images. */
    private fun open(count: Int, type: Int = 0, card: String? = null): PhotoEditActivity {
        val paths = ArrayList((1..count).map { image(it) })
        // The images JSON holds the same paths that the Photo passes, numbered 1 to count.
        val record = store(PhotoDaoBean().apply { name = "doc"; this.type = type; cardType = card; images = Gson().toJson(paths) })
        return open(record, Photo(paths, "文档扫描", "doc", null, 0, 1L))
    }

    /**
     * The record is reread by the id in the editor's own intent. !! fails the test if the record
     * is gone.
     */
    private fun record(a: PhotoEditActivity) = repo.getFileById(a.intent.getIntExtra("id", 0))!!
    /**
     * Decodes the stored images JSON back into a path list for comparison.
     */
    private fun stored(a: PhotoEditActivity): List<String> = Gson().fromJson(record(a).images, StringListToken().type)
    /**
     * Each click is followed by a full second of looper time, so repeated clicks on the same view
     * get past the 500 ms drop.
     */
    private fun PhotoEditActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun PhotoEditActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun PhotoEditActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Taps img_click inside the thumbnail row at adapter position i. That row must already be
     * bound, or !! fails.
     */
    private fun PhotoEditActivity.choose(i: Int) = findViewById<RecyclerView>(R.id.ry_photo_choose)
        .findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.img_click).performClick()

    private fun PhotoEditActivity.sheet(option: Int) {
        // The share button opens the sheet. Its option views are reached through the sheet
        // fragment that getSheetDialog returns.
        click(R.id.tv_share)
        PhotoEditActivity.getSheetDialog(this)!!.requireView().findViewById<View>(option).performClick()
        idle()
    }

    @Test
    fun addShownOnlyForAllowedTypeAndCardUnderTwentyImages() {
        // Type 0 shows the add button, and so does type 1 with this cardType value.
        assertTrue(open(2).shown(R.id.tv_add))
        assertTrue(open(2, 1, "护照").shown(R.id.tv_add))
        // Type 1 with a different cardType hides the button, and type 2 hides it whatever the
        // card.
        assertFalse(open(2, 1, "身份证").shown(R.id.tv_add))
        assertFalse(open(2, 2).shown(R.id.tv_add))
        // Twenty images hide the button even for type 0.
        assertFalse(open(20).shown(R.id.tv_add))
    }

    @Test
    fun batchModeCountsChoicesSelectsAllAndCancels() {
        val a = open(3)
        // tv_right first enters batch mode, and the title then shows how many are chosen.
        a.click(R.id.tv_right)
        assertEquals("已选择0项", a.text(R.id.tv_title))
        // Choosing position 2 twice turns it back off, so only one image stays chosen. That single
        // choice uses a different title format from the counted ones.
        a.choose(1); a.choose(2); a.choose(2)
        assertEquals("已选择图片1张", a.text(R.id.tv_title))
        // In batch mode tv_right selects every image, and the title shows 3.
        a.click(R.id.tv_right)
        assertEquals("已选择3项", a.text(R.id.tv_title))
        assertTrue(PhotoEditActivity.getDataList(a).all { it.isChoose })
        // tv_left leaves batch mode. The title returns to the document name, the right button
        // returns to its batch label, and the thumbnail strip hides.
        a.click(R.id.tv_left)
        assertEquals(listOf("doc", "批量"), listOf(a.text(R.id.tv_title), a.text(R.id.tv_right)))
        assertFalse(a.shown(R.id.ry_photo_choose))
    }

    @Test
    fun deleteChosenPagesIsStored() {
        val a = open(3)
        // kept is read before anything changes: every page except the first.
        val kept = PhotoEditActivity.getPhoto(a)!!.images!!.drop(1)
        a.click(R.id.tv_right)
        a.choose(0)
        a.click(R.id.tv_delete)
        // Deleting the chosen first page must change the store and the thumbnail adapter in the
        // same way.
        assertEquals(kept, stored(a))
        assertEquals(kept, PhotoEditActivity.getChooseAdapter(a).data.map { it.path })
    }

    private fun rename(a: PhotoEditActivity, name: String) {
        // Rename is reached through the share sheet's rename option. The name is typed into the
        // latest dialog shown.
        a.sheet(R.id.tv_task_rename)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_edit_content).setText(name)
        dialog.findViewById<View>(R.id.tv_edit_ok).performClick()
        idle()
    }

    /**
     * A child record with only an id and a name, which is enough for renames to find it.
     */
    private fun doc(id: Int, name: String) = PhotoDaoBean().apply { this.id = id; this.name = name }
    /**
     * Marks the bean as a folder and serialises its children into fileDaoBeans.
     */
    private fun folder(vararg children: PhotoDaoBean) = PhotoDaoBean().apply { setIsFolder(true); fileDaoBeans = Gson().toJson(children) }

    @Test
    fun renameIsStoredAndShownAtEachLevel() {
        val a = open(1)
        rename(a, "新名")
        // At top level, the new name must appear both in the title and in the stored record.
        assertEquals(listOf("新名", "新名"), listOf(a.text(R.id.tv_title), record(a).name))
        // Inside a folder (level 1) and inside its second sub-folder (level 2): the name goes into the stored child lists
        val top = store(folder(doc(7, "a"), doc(8, "b"), folder(doc(5, "x")).apply { id = 9 }, folder(doc(6, "c")).apply { id = 10 }))
        // The editor opens on the top record, but its Photo carries child id 8 at level 1. The
        // rename must therefore land on child b inside the stored child list.
        val b = open(top, Photo(arrayListOf(image(1)), null, "b", null, 1, 1L).apply { id = 8 })
        rename(b, "子名")
        // Level 2 with id 6 must reach c inside the second sub-folder (id 10), and leave x (id 5)
        // in the first sub-folder unchanged.
        val c = open(top, Photo(arrayListOf(image(1)), null, "c", null, 2, 1L).apply { id = 6 })
        rename(c, "孙名")
        assertEquals(listOf("子名", "孙名"), listOf(b.text(R.id.tv_title), c.text(R.id.tv_title)))
        // Both renames are read from one top record, so the second save must keep the first one's
        // change.
        val children = Gson().fromJson(record(c).fileDaoBeans, Array<PhotoDaoBean>::class.java)
        assertEquals(listOf("a", "子名"), children.take(2).map { it.name })
        assertEquals(listOf("x", "孙名"), children.drop(2).map { Gson().fromJson(it.fileDaoBeans, Array<PhotoDaoBean>::class.java)[0].name })
    }

    /** Robolectric has no PdfDocument natives: this one counts the finished pages and writes them as PDF page objects. */
    @Implements(PdfDocument::class)
    class PdfNatives {
        /**
         * pages counts nativeFinishPage calls on this shadow instance. nativeWriteTo then writes a
         * header plus one page marker per finished page, so the test can count pages in the file.
         */
        private var pages = 0
        /**
         * Returns a fixed handle, and the other shadow methods ignore their document argument.
         */
        @Implementation protected fun nativeCreateDocument() = 1L
        @Implementation protected fun nativeFinishPage(document: Long) { pages++ }
        @Implementation protected fun nativeWriteTo(document: Long, out: OutputStream, chunk: ByteArray) =
            out.write(("%PDF-1.4\n" + "<< /Type /Page >>\n".repeat(pages)).toByteArray())
        @Implementation protected fun nativeClose(document: Long) {}
        companion object {
            /**
             * The static list keeps every Canvas made for a page reachable after nativeStartPage
             * returns, so the handle given back stays tied to a live object. The list is never
             * cleared.
             */
            private val canvases = ArrayList<Canvas>()
            /**
             * Page start is shadowed as a static method, hence the JvmStatic companion function.
             * It returns a new Canvas's native wrapper, read by reflection.
             */
            @JvmStatic @Implementation
            fun nativeStartPage(document: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int) =
                Canvas().also { canvases.add(it) }.javaClass.getMethod("getNativeCanvasWrapper").invoke(canvases.last()) as Long
        }
    }

    @Test
    @Config(shadows = [PdfNatives::class])
    fun sheetExportsPdfOnePagePerImage() {
        // The storage permissions are granted first, so the export is not stopped by a permission
        // request.
        shadowOf(app).grantPermissions(*PermissionHelper.storagePermissions())
        open(2).sheet(R.id.tv_task_pdf)
        // The export must produce exactly one .pdf file in the folder named after app_name under
        // FileUtils.rootDir().
        val pdf = File(FileUtils.rootDir(), app.getString(R.string.app_name)).listFiles()!!.single { it.name.endsWith(".pdf") }
        // ISO-8859-1 maps every byte to one char, so the bytes can be searched without decoding
        // errors. \b stops /Pages from counting. Two images must give two pages.
        assertEquals(2, Regex("/Type\\s*/Page\\b").findAll(pdf.readText(Charsets.ISO_8859_1)).count())
    }

    @Test
    fun sheetSavesImagesToMediaStoreAndShares() {
        shadowOf(app).grantPermissions(*PermissionHelper.storagePermissions())
        val a = open(2)
        a.sheet(R.id.tv_task_save)
        // Saving writes one MediaStore image per page: two rows for two pages.
        assertEquals(2, app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count })
        a.sheet(R.id.tv_task_share)
        // The chooser wraps the real intent in EXTRA_INTENT. Two pages are shared with
        // ACTION_SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val one = open(1)
        one.sheet(R.id.tv_task_share)
        // A one-page document is shared with ACTION_SEND instead.
        assertEquals(Intent.ACTION_SEND, shadowOf(one).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun editAndAddResultsAreStored() {
        val a = open(2)
        a.click(R.id.tv_edit)
        val edit = shadowOf(a).nextStartedActivityForResult
        // Edit starts YUNFENGUM for a result, with request code 1008.
        assertEquals(listOf(YUNFENGUM::class.java.name, 1008), listOf(edit.intent.component!!.className, edit.requestCode))
        // A 1009 result carrying a Photo replaces the stored images with that Photo's list.
        shadowOf(a).receiveResult(edit.intent, 1009, Intent().putExtra("photos", Photo(arrayListOf("/e.png"), null, null, null, 0, 0L)))
        idle()
        assertEquals(listOf("/e.png"), stored(a))
        a.click(R.id.tv_add)
        val add = shadowOf(a).nextStartedActivityForResult
        // Add starts CameraActivity for a result, with request 600. isSelectorqNumber is 19 here,
        // with one image stored after the edit.
        assertEquals(listOf(CameraActivity::class.java.name, 600, 19), listOf(add.intent.component!!.className, add.requestCode, add.intent.getIntExtra("isSelectorqNumber", 0)))
        // A 601 result appends the new paths after the existing ones rather than replacing them.
        shadowOf(a).receiveResult(add.intent, 601, Intent().putExtra("photos", Photo(arrayListOf("/n.png"), null, null, null, 0, 0L)))
        idle()
        assertEquals(listOf("/e.png", "/n.png"), stored(a))
    }
}
