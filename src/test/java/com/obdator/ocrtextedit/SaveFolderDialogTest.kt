/*
 * Drives SaveFolderDialog as HostActivity shows it for a Photo extra, with folders and documents
 * written directly through the Koin VehicleVerifier repository. A folder's contents are stored as
 * a Gson JSON array of PhotoDaoBean in the parent row's fileDaoBeans. children and names read that
 * array back to check what a save or a new folder wrote. Each UI step ends in idle(), which
 * advances the main looper clock so posted work runs. The tests cover listing folders, creating
 * them at two levels, going back, saving into chosen folders, and following a saved scan into the
 * document tab and the viewer.
 */
package com.obdator.ocrtextedit

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.verification.vehicle.repository.VehicleVerifier
import com.alsalix.cbxgfg.ccvvbb.HostActivity
import com.alsalix.cbxgfg.vvbgfd.PhotoPreviewActivity
import com.alsalix.cbxgfg.vvvccc.PhotoViewActivity
import com.alsalix.cbxgfg.vvvccc.YUNFENGZD
import com.google.gson.Gson
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import scanapp.data.bean.PhotoDaoBean
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SaveFolderDialogTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * A getter rather than a stored value, so every access reaches the Koin context running at
     * that moment.
     */
    private val repository get() = GlobalContext.get().get<VehicleVerifier>()
    private fun rows() = repository.getFilesByRange(0, Int.MAX_VALUE)
    /**
     * single() throws unless exactly one row has this name; a row without children reads as "".
     */
    private fun children(folder: String) = rows().single { it.name == folder }.fileDaoBeans ?: ""
    private fun names(json: String) = Gson().fromJson(json, Array<PhotoDaoBean>::class.java).map { it.name }
    /**
     * Folders are the default. fileDaoBeans is written only when documents are given, so a folder
     * stored without them reads back as "" through children.
     */
    private fun store(name: String, folder: Boolean = true, vararg documents: String) =
        repository.insertPhotoRecord("test", PhotoDaoBean().apply {
            this.name = name; setIsFolder(folder)
            if (documents.isNotEmpty()) fileDaoBeans = Gson().toJson(documents.map { PhotoDaoBean().apply { this.name = it } })
        })

    private lateinit var host: HostActivity

    // HostActivity shows the dialog for the Photo it is started with
    private fun open(intent: Intent = Intent().putExtra("photos", Photo(mutableListOf("/p/a.png"), "t", "doc", "", 0, 5L))): SaveFolderDialog {
        // The default Photo has the path /p/a.png and saves under the name "doc", which later
        // assertions look for.
        host = Robolectric.buildActivity(HostActivity::class.java, intent).setup().get()
        idle()
        // single() fails if the dialog was not shown, or was shown twice.
        return host.supportFragmentManager.fragments.filterIsInstance<SaveFolderDialog>().single()
    }

    // A second apart: SingleClick drops a repeat within 500 ms
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun SaveFolderDialog.click(id: Int) = requireView().findViewById<View>(id).performClick().also { idle() }
    private fun SaveFolderDialog.title() = requireView().findViewById<TextView>(R.id.tv_title).text.toString()
    private fun SaveFolderDialog.list() = requireView().findViewById<RecyclerView>(R.id.ry_save_index)

    /**
     * Laying the list out at 500 by 500 creates its view holders, without which
     * findViewHolderForAdapterPosition finds none.
     */
    private fun RecyclerView.row(position: Int) = apply { layout(0, 0, 500, 500) }.findViewHolderForAdapterPosition(position)!!.itemView

    private fun SaveFolderDialog.openFolder(position: Int) {
        list().row(position).performClick()
        idle()
    }

    /**
     * Tab pages are fragments tagged with their tab number.
     */
    private fun page(tab: Int) = host.supportFragmentManager.findFragmentByTag("$tab")!!.requireView()

    private fun SaveFolderDialog.newFolder(name: String) {
        click(R.id.tv_new_create)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_edit_content).setText(name)
        dialog.findViewById<View>(R.id.tv_edit_ok).performClick()
        idle()
    }

    @Test
    fun foldersListedAndNewFolderStoredAtLevelZero() {
        store("A")
        store("loose", false)
        val dialog = open()
        // Only folder "A" is listed; the non-folder row "loose" is not.
        assertEquals(1, dialog.list().adapter!!.itemCount)
        dialog.newFolder("")
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())
        // An empty name is refused, and the row count stays at the two stored rows.
        assertEquals(2, rows().size)
        dialog.newFolder("B")
        // A folder made at the top becomes its own row, marked as a folder at level 0.
        assertTrue(rows().single { it.name == "B" }.let { it.isFolder && it.level == 0 })
        assertEquals(2, dialog.list().adapter!!.itemCount)
    }

    @Test
    fun newFolderAtLevelOneKeepsTheFolderDocumentsAndBackUp() {
        store("A", true, "receipt")
        val dialog = open()
        dialog.openFolder(0)
        assertEquals("文档保存至'A'", dialog.title())
        dialog.newFolder("S")
        // A folder made inside "A" is appended to A's JSON after "receipt" rather than stored as a
        // new row, so there is still just one row.
        assertEquals(listOf("receipt", "S"), names(children("A")))
        assertEquals(1, rows().size)
        dialog.click(R.id.tv_back_level)
        assertEquals("文档保存至'所有文档'", dialog.title())
    }

    @Test
    fun firstScanSavedAtTopLevelWithNoFolderIsListedAndSharesItsPath() {
        open().click(R.id.tv_save)
        assertTrue(rows().single { it.name == "doc" }.images.contains("/p/a.png"))
        host.findViewById<View>(R.id.home_tab_document).performClick()
        idle()
        val documents = host.supportFragmentManager.fragments.filterIsInstance<YUNFENGZD>().single()
        assertEquals(listOf("doc"), documents.adapter.data.map { it.name })
        // Selecting the document and sharing it starts a chooser; the wrapped intent carries the
        // image path as its text.
        page(1).findViewById<RecyclerView>(R.id.rv_document).row(0).findViewById<View>(R.id.iv_select).performClick()
        page(1).findViewById<View>(R.id.tv_share).performClick()
        val sent = shadowOf(host).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("/p/a.png", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun savingIntoAnEmptyFolderAfterOpeningAFullOneStoresOnlyTheNewDocument() {
        store("A", true, "receipt")
        store("B")
        val dialog = open()
        dialog.openFolder(0)
        dialog.click(R.id.tv_back_level)
        // After going back from "A", position 1 is "B"; saving there must not carry over A's
        // "receipt".
        dialog.openFolder(1)
        dialog.click(R.id.tv_save)
        assertEquals(listOf("doc"), names(children("B")))
        assertEquals(listOf("receipt"), names(children("A")))
    }

    @Test
    fun scanTypeIsStoredAndALandmarkOpensInTheViewerWithItsLabel() {
        val preview = Robolectric.buildActivity(PhotoPreviewActivity::class.java, Intent()
            .putExtra("photos", Photo(mutableListOf("/p/a.png"), "t", "doc", "", 0, 5L)).putExtra("contentType", 8)).setup().get()
        preview.findViewById<View>(R.id.tv_done).performClick()
        // The intent started from the preview is handed to HostActivity, so the dialog sees
        // contentType 8 and saves the row with type 8.
        open(shadowOf(preview).nextStartedActivity).click(R.id.tv_save)
        assertEquals(8, rows().single().type)
        host.showTab(2); idle()
        page(2).findViewById<RecyclerView>(R.id.rv_document).row(0).performClick()
        val viewer = shadowOf(host).nextStartedActivity
        assertEquals(PhotoViewActivity::class.java.name, viewer.component!!.className)
        // The viewer receives the Photo with the label that goes with type 8.
        assertEquals("地标识别", viewer.getParcelableExtra<Photo>("photos")!!.typeName)
    }

    @Test
    fun savedInsideTheChosenFolderAndSubFolder() {
        store("A")
        val dialog = open()
        dialog.openFolder(0)
        dialog.newFolder("S")
        dialog.click(R.id.tv_save)
        // The first save puts "doc" as a plain JSON string into A's children.
        assertTrue(children("A").contains("\"doc\""))
        // A reopened dialog starts at the top again, so two openFolder(0) calls go into "A" and
        // then into "S".
        val again = open()
        again.openFolder(0)
        again.openFolder(0)
        again.click(R.id.tv_save)
        // S's children are JSON nested as a string inside A's JSON, so the name appears with
        // escaped quotes.
        assertTrue(children("A").contains("\\\"doc\\\""))
    }
}
