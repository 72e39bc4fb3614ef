/*
 * Exercises the storage paths of two Koin-built view models, FileViewModel and YUNFENHBG, on the
 * app's SQLite database under Robolectric. FileViewModel calls post their results to LiveData only
 * once the main looper runs. Each of those calls is therefore followed by idle() before
 * statusMessage, currentPhoto, fileNames or photoList is read. YUNFENHBG helpers are suspend
 * functions or call objects run inside runBlocking, and their results are read straight from its
 * state or its repository. Both view models are looked up lazily inside each test, and Koin is
 * stopped after every test.
 */
package com.app.install

import android.os.Looper
import com.lanvarix.xxswaz.GetFuncationDataCall
import com.lanvarix.xxswaz.QueryFileCall
import com.lanvarix.xxswaz.YUNFENHBG
import com.lanvarix.xxswaz.deletePhotoAndNotify
import com.lanvarix.xxswaz.insertPhotoAndNotify
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import scanapp.data.bean.PhotoDaoBean

/** Issue 3: storage jobs through the view models the app's Koin makes, on the app's SQLite database. */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest {

    private val files: FileViewModel by lazy { GlobalContext.get().get() }
    private val docs: YUNFENHBG by lazy { GlobalContext.get().get() }

    @After
    fun tearDown() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every field gets a fixed value, so a record read back can be compared field by field; for
     * example, createTime is 42.
     */
    private fun bean(name: String) = PhotoDaoBean().apply {
        this.name = name
        type = 3
        images = "[\"/a.jpg\"]"
        createTime = 42L
    }

    /**
     * The insert fills in the id on this same bean, which is why callers read stored.id
     * afterwards; the key is what statusMessage echoes back.
     */
    private fun insert(name: String) = bean(name).also { files.insertFile(it, "k_insert"); idle() }

    @Test
    fun insertThenQueryGivesRecordBack() {
        val stored = insert("doc")
        assertEquals("k_insert", files.statusMessage.value)
        files.queryFile(stored.id); idle()
        val back = files.currentPhoto.value!!
        // Putting the four fields in one list makes a single failure show every field that
        // differs.
        assertEquals(listOf("doc", 3, "[\"/a.jpg\"]", 42L), listOf(back.name, back.type, back.images, back.createTime))
    }

    @Test
    fun updateFileChangesRecord() {
        val stored = insert("old")
        stored.name = "new"
        stored.fileDaoBeans = "[]"
        files.updateFile(stored, "complate_update_name"); idle()
        assertEquals("complate_update_name", files.statusMessage.value)
        files.queryFile(stored.id); idle()
        assertEquals("new", files.currentPhoto.value!!.name)
        assertEquals("[]", files.currentPhoto.value!!.fileDaoBeans)
    }

    @Test
    fun deleteFileRemovesRecord() {
        val stored = insert("gone")
        files.deleteFile(stored, "k_delete"); idle()
        assertEquals("k_delete", files.statusMessage.value)
        files.queryFile(stored.id); idle()
        // Querying a deleted id posts null rather than keeping the earlier record.
        assertNull(files.currentPhoto.value)
    }

    @Test
    fun queryFileListGivesEveryName() {
        insert("a"); insert("b")
        files.queryFileList(); idle()
        // Names come back in insertion order.
        assertEquals(listOf("a", "b"), files.fileNames.value)
    }

    @Test
    fun rangeFillsPhotoList() {
        val ids = listOf(insert("a"), insert("b"), insert("c")).map { it.id }
        // The range includes both ends, so ids[1]..ids[2] yields "b" and "c" and leaves out "a".
        files.queryFileRange(ids[1], ids[2]); idle()
        assertEquals(listOf("b", "c"), files.photoList.value!!.map { it.name })
    }

    @Test
    fun insertAndNotifyPostsRowIdForSaveKeys() = runBlocking {
        // For these three keys insertPhotoAndNotify posts the new row id instead of the key, so
        // statusMessage stays null through all of them.
        for (key in listOf("save_id_insert", "complate_insert_flod", "save_tensile_insert")) {
            val b = bean(key)
            docs.insertPhotoAndNotify(key, b)
            assertEquals(b.id.toLong(), docs.insertedId.value)
            assertEquals(key, docs.repository.getFileById(b.id)!!.name)
        }
        assertNull(docs.statusMessage.value)
    }

    @Test
    fun insertAndNotifyPostsKeyForOtherKeys() = runBlocking {
        // Any other key is posted to statusMessage, and insertedId is left null.
        docs.insertPhotoAndNotify("other_insert", bean("x"))
        assertEquals("other_insert", docs.statusMessage.value)
        assertNull(docs.insertedId.value)
        assertEquals(listOf("x"), docs.repository.getAllFileNames())
    }

    @Test
    fun deleteAndNotifyRemovesRecordAndPostsKey() = runBlocking {
        val b = bean("x").also { docs.repository.insertPhotoRecord("k", it) }
        docs.deletePhotoAndNotify(b, "k_del")
        assertEquals("k_del", docs.statusMessage.value)
        assertNull(docs.repository.getFileById(b.id))
    }

    @Test
    fun queryFileCallFillsCurrentPhotoAndNullForMissingId() = runBlocking {
        val b = bean("x").also { docs.repository.insertPhotoRecord("k", it) }
        QueryFileCall(docs, b.id).call()
        assertEquals("x", docs._currentPhoto.value!!.name)
        // An id 100 past the stored one finds no row, and currentPhoto is set to null rather than
        // left holding "x".
        QueryFileCall(docs, b.id + 100).call()
        assertNull(docs._currentPhoto.value)
    }

    @Test
    fun funcationDataListsNamesByContentType() {
        // With arguments 0 and 5 three names come back, the middle one empty. With 1 and 2 only
        // the last of those comes back. With 1 and 9 the list is emptied rather than left at its
        // earlier value.
        GetFuncationDataCall(docs, 0, 5).call()
        assertEquals(listOf("文档扫描", "", "文字提取"), docs._fileNames.value)
        GetFuncationDataCall(docs, 1, 2).call()
        assertEquals(listOf("文字提取"), docs._fileNames.value)
        GetFuncationDataCall(docs, 1, 9).call()
        assertEquals(emptyList<String>(), docs._fileNames.value)
    }
}
