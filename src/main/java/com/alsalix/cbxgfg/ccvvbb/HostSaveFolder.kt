/*
 * Builds a document bean from the Photo once the user picks a destination in the dialog, then
 * writes it through the view model. A top-level document is inserted as a new row. A nested one is
 * serialized into its folder's child list, and the whole root row is updated. The refresh flag is
 * set before either write, so HostActivity rebuilds its list pages the next time a tab is shown.
 */
package com.alsalix.cbxgfg.ccvvbb

import com.app.install.FileViewModel
import com.google.gson.Gson
import com.obdator.ocrtextedit.SaveFolderDialog
import com.yhjmkn.nmkjhg.Photo
import common.util.tools.SpUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel
import scanapp.data.bean.PhotoDaoBean

/**
 * Saves the finished Photo as a document where the user chooses: level 0 as its own row, level 1
 * in the chosen folder's children, level 2 in the chosen sub-folder's children. Its path is its
 * first page.
 */
fun HostActivity.showSaveFolder(photo: Photo) {
    val viewModel = getViewModel<FileViewModel>()
    val dialog = SaveFolderDialog(this, viewModel)
    dialog.saveListener = object : SaveFolderDialog.SaveListener {
        override fun onSave(
            folderId: Int, selectFolder: MutableList<PhotoDaoBean>, level: Int,
            rootPos: Int, childPos: Int, parsedSubFolders: MutableList<PhotoDaoBean>,
            childFolders: MutableList<PhotoDaoBean>
        ) {
            val document = PhotoDaoBean()
            document.name = photo.name
            document.type = photo.type
            document.cardType = photo.content
            // The page list is stored as JSON text; path keeps the first page, or null when there
            // are none.
            document.images = Gson().toJson(photo.images)
            document.path = photo.images?.firstOrNull()
            document.createTime = photo.time
            document.level = level
            SpUtil.put("isrefresh", true)
            if (level == 0) {
                viewModel.insertFile(document, "save_insert")
                return
            }
            // In a folder the document gets an id of its own, one past every id under the chosen root
            val nested = parsedSubFolders.flatMap { Gson().fromJson(it.fileDaoBeans, Array<PhotoDaoBean>::class.java)?.asList().orEmpty() }
            // Only the root's children and their own children are counted. Example: root children
            // with ids 1 and 3, and a sub-folder holding ids 2 and 5: the largest is 5, so the
            // document gets 6. With nothing under the root it gets 1.
            document.id = ((parsedSubFolders + nested).maxOfOrNull { it.id } ?: 0) + 1
            if (level == 1) {
                parsedSubFolders.add(document)
            } else {
                childFolders.add(document)
                // childPos counts only the folders among the root's children, so it indexes the
                // folder-filtered list. The sub-folder's whole child list is rewritten.
                parsedSubFolders.filter { it.isFolder }[childPos].fileDaoBeans = Gson().toJson(childFolders)
            }
            // The root's child list is serialized again after any nested change, so one update of
            // the root row stores everything.
            selectFolder[rootPos].fileDaoBeans = Gson().toJson(parsedSubFolders)
            viewModel.updateFile(selectFolder[rootPos], "save_update")
        }
    }
    dialog.showDialog(supportFragmentManager)
}
