package com.obdator.ocrtextedit

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.verification.vehicle.repository.VehicleVerifier
import com.alsalix.cbxgfg.ccvvbb.HostActivity
import com.alsalix.cbxgfg.vvvccc.YUNFENGZD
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

    private val repository get() = GlobalContext.get().get<VehicleVerifier>()
    private fun rows() = repository.getFilesByRange(0, Int.MAX_VALUE)
    private fun children(folder: String) = rows().single { it.name == folder }.fileDaoBeans ?: ""
    private fun store(name: String, folder: Boolean = true) =
        repository.insertPhotoRecord("test", PhotoDaoBean().apply { this.name = name; setIsFolder(folder) })

    private lateinit var host: HostActivity

    // HostActivity shows the dialog for the Photo it is started with
    private fun open(): SaveFolderDialog {
        val photo = Photo(mutableListOf("/p/a.png"), "t", "doc", "", 0, 5L)
        host = Robolectric.buildActivity(HostActivity::class.java, Intent().putExtra("photos", photo)).setup().get()
        idle()
        return host.supportFragmentManager.fragments.filterIsInstance<SaveFolderDialog>().single()
    }

    // A second apart: SingleClick drops a repeat within 500 ms
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun SaveFolderDialog.click(id: Int) = requireView().findViewById<View>(id).performClick().also { idle() }
    private fun SaveFolderDialog.title() = requireView().findViewById<TextView>(R.id.tv_title).text.toString()
    private fun SaveFolderDialog.list() = requireView().findViewById<RecyclerView>(R.id.ry_save_index)

    private fun SaveFolderDialog.openFolder(position: Int) {
        list().layout(0, 0, 500, 500)
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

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
        assertEquals(1, dialog.list().adapter!!.itemCount)
        dialog.newFolder("")
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(2, rows().size)
        dialog.newFolder("B")
        assertTrue(rows().single { it.name == "B" }.let { it.isFolder && it.level == 0 })
        assertEquals(2, dialog.list().adapter!!.itemCount)
    }

    @Test
    fun newFolderAtLevelOneAndBackUp() {
        store("A")
        val dialog = open()
        dialog.openFolder(0)
        assertEquals("文档保存至'A'", dialog.title())
        dialog.newFolder("S")
        assertTrue(children("A").contains("\"S\""))
        assertEquals(1, rows().size)
        dialog.click(R.id.tv_back_level)
        assertEquals("文档保存至'所有文档'", dialog.title())
    }

    @Test
    fun savedAtTopLevelAppearsInTheDocumentsList() {
        store("A")
        open().click(R.id.tv_save)
        assertTrue(rows().single { it.name == "doc" }.images.contains("/p/a.png"))
        host.findViewById<View>(R.id.home_tab_document).performClick()
        idle()
        val documents = host.supportFragmentManager.fragments.filterIsInstance<YUNFENGZD>().single()
        assertTrue(documents.adapter.data.any { it.name == "doc" })
    }

    @Test
    fun savedInsideTheChosenFolderAndSubFolder() {
        store("A")
        val dialog = open()
        dialog.openFolder(0)
        dialog.newFolder("S")
        dialog.click(R.id.tv_save)
        assertTrue(children("A").contains("\"doc\""))
        val again = open()
        again.openFolder(0)
        again.openFolder(0)
        again.click(R.id.tv_save)
        assertTrue(children("A").contains("\\\"doc\\\""))
    }
}
