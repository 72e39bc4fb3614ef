/*
 * Robolectric tests for the documents tab (tag 1, YUNFENGZD) and the file list (tag 2,
 * FileFragment) inside HostActivity, run on records stored through VehicleVerifier from Koin. Most
 * tests store three top-level records, one a folder holding a sub-folder and a document, then
 * launch the host and work one tab's views. They cover order, sorting, search, selection, share,
 * rename, folder navigation, new folders, delete, and hand-off to the editor and viewer. names()
 * reads what the fragment displays, while stored() reads what the repository holds.
 */
package com.alsalix.cbxgfg.vvvccc

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.verification.vehicle.repository.VehicleVerifier
import com.alsalix.cbxgfg.ccvvbb.HostActivity
import com.alsalix.cbxgfg.ccvvbb.PhotoEditActivity
import com.google.gson.Gson
import com.obdator.ocrtextedit.SaveFolderDialog
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import scanapp.data.bean.PhotoDaoBean
import java.io.File
import java.time.Duration

/** Issue 7: the documents tab (YUNFENGZD) and the file list (FileFragment), run from HostActivity. */
@RunWith(RobolectricTestRunner::class)
class DocumentsJobsTest {
    private val repo: VehicleVerifier by lazy { GlobalContext.get().get() }
    private lateinit var host: HostActivity
    /**
     * launch replaces controller and host, so a test can start a second host and reload everything
     * from the store.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<HostActivity>
    private lateinit var frag: Fragment
    /**
     * docs and files cast frag, so using the wrong one for the current tab throws
     * ClassCastException.
     */
    private val docs get() = frag as YUNFENGZD
    private val files get() = frag as FileFragment

    @After
    fun tearDown() {
        stopKoin()
        // FileProvider keeps its roots in a static cache, but every test has a new data dir
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Advances the main looper by 600 ms, so posted work and delays up to that long run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun bean(name: String, time: Long, type: Int = 0, children: List<PhotoDaoBean>? = null) = PhotoDaoBean().apply {
        // createTime counts up with the argument while time counts down as 10 − time, so sorting
        // by one field gives the reverse of the other. Alpha has createTime 1 and time 9.
        this.name = name; this.type = type; createTime = time; this.time = 10 - time
        // Folders get child JSON and no path or images.
        if (children != null) { setIsFolder(true); fileDaoBeans = Gson().toJson(children) } else {
            // Documents get a /x/<name>.pdf path and one image path under filesDir that is never
            // written to disk.
            path = "/x/$name.pdf"; images = Gson().toJson(listOf(File(RuntimeEnvironment.getApplication().filesDir, "$name.jpg").path))
        }
    }

    // Stored in id order alpha, folder (sub (deep), gamma), beta
    private fun start(tab: Int) {
        // Top-level createTime values are alpha 1, folder 2 and beta 3. Inside the folder, sub is
        // 5 (deep 6) and gamma is 4. Only beta has type 5.
        repo.insertPhotoRecord("k", bean("alpha", 1))
        repo.insertPhotoRecord("k", bean("folder", 2, children = listOf(bean("sub", 5, children = listOf(bean("deep", 6))), bean("gamma", 4))))
        repo.insertPhotoRecord("k", bean("beta", 3, type = 5))
        launch(tab)
    }

    private fun launch(tab: Int) {
        // visible() attaches the window, so RecyclerView rows get laid out and
        // findViewHolderForAdapterPosition can find them.
        controller = Robolectric.buildActivity(HostActivity::class.java).setup().visible()
        host = controller.get()
        tab(tab)
    }

    private fun tab(tab: Int) {
        host.showTab(tab); idle()
        // Each page is found by its tab number used as the fragment tag.
        frag = host.supportFragmentManager.findFragmentByTag("$tab")!!
    }

    private fun <T : View> v(id: Int): T = frag.requireView().findViewById(id)
    private fun vis(id: Int) = v<View>(id).visibility
    private fun names() = (if (frag is YUNFENGZD) docs.displayList else files.displayListOf).map { it.name }
    /**
     * first throws when no stored record has that name.
     */
    private fun stored(name: String) = repo.getFilesByRange(0, 99).first { it.name == name }
    /**
     * id 0 clicks the whole row, and any other id clicks that child view. Idling before the click
     * lets the list bind, and idling after lets the click's work run.
     */
    private fun click(pos: Int, id: Int = 0) {
        idle()
        val row = v<RecyclerView>(R.id.rv_document).findViewHolderForAdapterPosition(pos)!!.itemView
        (if (id == 0) row else row.findViewById(id)).performClick(); idle()
    }

    private fun rename(pos: Int, name: String) {
        // Rename goes through the row's more menu, then the shared edit dialog.
        click(pos, R.id.iv_more_fold)
        docs.moreFoldDialog!!.requireView().findViewById<View>(R.id.tv_more_rename).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.et_edit_content).setText(name) }
            .findViewById<View>(R.id.tv_edit_ok).performClick(); idle()
    }

    @Test
    fun listedNewestFirstAndRefreshReloads() {
        start(1)
        // Newest first by createTime: beta 3, folder 2, alpha 1.
        assertEquals(listOf("beta", "folder", "alpha"), names())
        repo.insertPhotoRecord("k", bean("newest", 9))
        // onRefresh reloads from the store, so the record inserted behind the fragment's back
        // appears first, with createTime 9.
        docs.onRefresh(v(R.id.sry_content)); idle()
        assertEquals(listOf("newest", "beta", "folder", "alpha"), names())
    }

    @Test
    fun sortButtonCyclesSixOrders() {
        start(1)
        // Each order is recorded as first letters: a for alpha, b for beta, f for folder.
        val orders = (1..6).map { v<View>(R.id.iv_sort).performClick(); idle(); names().joinToString("") { it.take(1) } }
        // Presses 1 and 2 give the same afb, press 3 gives bfa, press 4 gives alphabetical abf,
        // press 5 gives the reverse fba, and press 6 gives bfa again.
        assertEquals(listOf("afb", "afb", "bfa", "abf", "fba", "bfa"), orders)
    }

    @Test
    fun searchOpensResultsAndBlankKeywordIsRefused() {
        start(1)
        v<View>(R.id.iv_search).performClick()
        assertEquals(View.VISIBLE, vis(R.id.ly_search))
        val et = v<EditText>(R.id.et_search_content)
        // A keyword of only spaces counts as empty and is refused with a toast.
        et.setText("  "); et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        // A real keyword starts YUNFENGUR with it in the keyword extra.
        et.setText("alp"); et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals("alp", intent.getStringExtra("keyword"))
        // The results screen is built from that very intent, and "alp" must match alpha only.
        val results = Robolectric.buildActivity(YUNFENGUR::class.java, intent).setup().get()
        assertEquals(listOf("alpha"), results.adapter.data.map { it.name })
    }

    @Test
    fun selectingCountsHidesRenameSelectAllAndCancel() {
        start(1)
        click(0, R.id.iv_select)
        // One selection shows rename and the bottom action bar, and hides the top bar.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(vis(R.id.tv_rename), vis(R.id.ly_buttom_action), vis(R.id.ly_top)))
        click(2, R.id.iv_select)
        // Rename hides once a second row is selected.
        assertEquals(View.GONE, vis(R.id.tv_rename))
        v<View>(R.id.tv_all_selector).performClick()
        // Select-all marks every displayed item.
        assertTrue(docs.displayList.all { it.isSelected })
        v<View>(R.id.tv_cancel).performClick()
        assertTrue(docs.displayList.none { it.isSelected })
        // Cancel clears every selection and puts both bars back as they were.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(vis(R.id.ly_top), vis(R.id.ly_buttom_action)))
    }

    @Test
    fun shareSendsSelectedFilePathsOnly() {
        start(1)
        // Rows 0 and 1 are beta and folder.
        click(0, R.id.iv_select); click(1, R.id.iv_select)
        v<View>(R.id.tv_share).performClick()
        val sent = shadowOf(host).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Only beta's path is sent as text, since the folder has no path.
        assertEquals("/x/beta.pdf", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun renameFileAndFolderIsKeptAfterReload() {
        start(1)
        // In newest-first order, row 2 is alpha and row 1 is folder.
        rename(2, "alpha2")
        rename(1, "folder2")
        docs.refreshDocuments(); idle()
        // Both new names must still be there after the list reloads from the store.
        assertEquals(listOf("beta", "folder2", "alpha2"), names())
    }

    @Test
    fun folderOpensToChildrenRenamesAtEachLevelAndGoesBack() {
        start(1)
        // Row 1 opens folder, and its children show in stored order.
        click(1)
        assertEquals(listOf("sub", "gamma"), names())
        rename(1, "gamma2")
        // Row 0 opens sub, one level further down.
        click(0)
        assertEquals(listOf("deep"), names())
        // The add-folder button hides at this depth.
        assertEquals(View.GONE, vis(R.id.iv_add_fold))
        rename(0, "deep2")
        // Renames at both depths are written into the top folder's JSON.
        assertTrue(stored("folder").fileDaoBeans.let { it.contains("gamma2") && it.contains("deep2") })
        // Back goes up one level at a time and shows the renamed gamma2.
        v<View>(R.id.tv_back_level).performClick()
        assertEquals(listOf("sub", "gamma2"), names())
        v<View>(R.id.tv_back_level).performClick()
        assertEquals(listOf("beta", "folder", "alpha"), names())
        // At top level, the back button is hidden.
        assertEquals(View.GONE, vis(R.id.tv_back_level))
    }

    private fun newFolder(name: String) {
        v<View>(R.id.iv_add_fold).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.et_edit_content).setText(name) }
            .findViewById<View>(R.id.tv_edit_ok).performClick(); idle()
    }

    @Test
    fun newFolderIsStoredAndShownAtOnceWhereItWasMadeAndEmptyNameRefused() {
        start(1)
        // An empty name is refused with a toast.
        newFolder("")
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())
        newFolder("new")
        assertTrue(stored("new").isFolder)
        // The new folder is stored as a folder and shows first, as the newest record.
        assertEquals(listOf("new", "beta", "folder", "alpha"), names())
        // Row 2 is now folder, so inner is made inside it and appended after the existing
        // children.
        click(2)
        newFolder("inner")
        assertEquals(listOf("sub", "gamma", "inner"), names())
        // In the file list, in id order, row 1 is folder, and inner2 goes after inner.
        tab(2)
        click(1)
        newFolder("inner2")
        assertEquals(listOf("sub", "gamma", "inner", "inner2"), names())
        // The folder's stored children must match the shown list exactly.
        assertEquals(names(), Gson().fromJson(stored("folder").fileDaoBeans, Array<PhotoDaoBean>::class.java).map { it.name })
        // Top-level names in id order, with new last.
        assertEquals(listOf("alpha", "folder", "beta", "new"), repo.getAllFileNames())
    }

    @Test
    fun deleteIsStoredAtTopLevelAndInsideAFolder() {
        start(1)
        // Row 0 is beta.
        click(0, R.id.iv_select)
        v<View>(R.id.tv_delete).performClick(); idle()
        docs.onRefresh(v(R.id.sry_content)); idle()
        assertEquals(listOf("folder", "alpha"), names())
        // Inside folder, gamma (row 1) is deleted, then deep is deleted inside sub.
        click(0)
        click(1, R.id.iv_select)
        v<View>(R.id.tv_delete).performClick(); idle()
        click(0)
        click(0, R.id.iv_select)
        v<View>(R.id.tv_delete).performClick(); idle()
        // A fresh host reloads everything from the store.
        launch(1)
        assertEquals(listOf("folder", "alpha"), names())
        click(0)
        // Folder keeps only sub, and sub is left empty.
        assertEquals(listOf("sub"), names())
        click(0)
        assertEquals(listOf<String>(), names())
    }

    private fun renameInEditor(name: String) {
        // Builds the editor from the intent the host just started, as the system would, then
        // renames through the editor's share sheet.
        val editor = Robolectric.buildActivity(PhotoEditActivity::class.java, shadowOf(host).nextStartedActivity).setup().get(); idle()
        editor.findViewById<View>(R.id.tv_share).performClick(); idle()
        PhotoEditActivity.getSheetDialog(editor)!!.requireView().findViewById<View>(R.id.tv_task_rename).performClick(); idle()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.et_edit_content).setText(name) }
            .findViewById<View>(R.id.tv_edit_ok).performClick(); idle()
    }

    @Test
    fun savedScanAndEditorRenameShowInBothTabsWhenShown() {
        start(2)
        // The scan arrives by newIntent and is saved through the dialog's save button.
        controller.newIntent(Intent().putExtra("photos", Photo(mutableListOf("/p/s.png"), "t", "scan", "", 0, 9L))); idle()
        host.supportFragmentManager.fragments.filterIsInstance<SaveFolderDialog>().single().requireView()
            .findViewById<View>(R.id.tv_save).performClick(); idle()
        tab(1)
        // The documents tab lists the scan first, since its createTime 9 is the newest.
        assertEquals("scan", names().first())
        tab(2)
        // The file list keeps id order, so the scan is last.
        assertEquals(listOf("alpha", "folder", "beta", "scan"), names())
        click(0)
        renameInEditor("alpha2")
        // The editor's rename shows in the file list after a host pause and resume.
        controller.pause().resume(); idle()
        // The fragment is looked up by tag again after resume.
        frag = host.supportFragmentManager.findFragmentByTag("2")!!
        assertEquals("alpha2", names().first())
        tab(1)
        // In the documents tab, alpha is the oldest record and sits last.
        assertEquals("alpha2", names().last())
    }

    @Test
    fun fileListOpensEditorAndViewerAndDescends() {
        start(2)
        // Row 0 is alpha, a document.
        click(0)
        var intent = shadowOf(host).nextStartedActivity
        assertEquals(PhotoEditActivity::class.java.name, intent.component!!.className)
        val photo = intent.getParcelableExtra<Photo>("photos")!!
        // The Photo carries alpha's name and exactly its stored images list.
        assertEquals(listOf("alpha", stored("alpha").images), listOf(photo.name, Gson().toJson(photo.images)))
        // The id extra is alpha's record id.
        assertEquals(stored("alpha").id, intent.getIntExtra("id", 0))
        // Row 2 is beta, type 5, which opens PhotoViewActivity instead of the editor.
        click(2)
        intent = shadowOf(host).nextStartedActivity
        val viewer = Robolectric.buildActivity(PhotoViewActivity::class.java, intent).setup().get()
        assertEquals("beta", viewer.findViewById<TextView>(R.id.tv_docs_title).text.toString())
        // The viewer shows beta's single image.
        assertEquals(1, viewer.adapter.data.size)
        // Row 1 opens folder.
        click(1)
        assertEquals(listOf("sub", "gamma"), names())
        click(0)
        assertEquals(listOf("deep"), names())
        // Row 0 inside sub is deep, a document.
        click(0)
        // The editor is given the top folder's id, the record whose JSON holds deep.
        assertEquals(stored("folder").id, shadowOf(host).nextStartedActivity.getIntExtra("id", 0))
    }

    // Saves a scan through HostActivity's save dialog into the first folder it lists
    private fun saveIntoFirstFolder(name: String) {
        val photo = Photo(mutableListOf("/p/$name.png"), "t", name, "", 0, 5L)
        // Each call builds a new host started with the photo, so the save dialog opens at launch.
        host = Robolectric.buildActivity(HostActivity::class.java, Intent().putExtra("photos", photo)).setup().visible().get(); idle()
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<SaveFolderDialog>().single().requireView()
        // Picks row 0 of the dialog's folder list, then saves into it.
        dialog.findViewById<RecyclerView>(R.id.ry_save_index).findViewHolderForAdapterPosition(0)!!.itemView.performClick(); idle()
        dialog.findViewById<View>(R.id.tv_save).performClick(); idle()
    }

    @Test
    fun editorRenamesTheOpenedDocumentOfAFolderOnly() {
        // A is the only stored record, so both scans go into it, in order one then two.
        repo.insertPhotoRecord("k", PhotoDaoBean().apply { name = "A"; setIsFolder(true) })
        saveIntoFirstFolder("one"); saveIntoFirstFolder("two")
        host.showTab(2); idle()
        frag = host.supportFragmentManager.findFragmentByTag("2")!!
        // Row 0 in the file list is A, and row 1 inside A is two.
        click(0); click(1)
        renameInEditor("two2")
        // Only two is renamed, and one, beside it in A's JSON, is untouched.
        assertEquals(listOf("one", "two2"), Gson().fromJson(stored("A").fileDaoBeans, Array<PhotoDaoBean>::class.java).map { it.name })
    }

    @Test
    fun selectedDocumentsImagesGoToSdkAdapter() {
        start(2)
        // Rows 0 alpha and 2 beta are both documents.
        click(0, R.id.iv_select); click(2, R.id.iv_select)
        v<View>(R.id.tv_share).performClick()
        val sent = shadowOf(host).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Each selected document's image goes out as one stream URI, two in all.
        assertEquals(2, sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
        // Sharing also ends selection mode, hiding the bottom bar.
        assertEquals(View.GONE, vis(R.id.ly_buttom_action))
    }
}
