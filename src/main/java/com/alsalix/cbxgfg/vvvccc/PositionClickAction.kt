/*
 * Handles a tap on one position of the fragment's displayed list, reading and changing state held
 * by FileFragment. Viewer types decode the item's image-path JSON into a Photo and open
 * PhotoViewActivity. For other items, a folder moves one level down: its stored child JSON is
 * decoded into childOneList or childTwoList, folderLevel goes up, and the fragment list and dialog
 * are refreshed. A non-folder item opens PhotoEditActivity. selectedIndex must be set during a
 * level-0 tap, because later taps at deeper levels use it to find the parent document's id.
 */
package com.alsalix.cbxgfg.vvvccc

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.rh.scan.yunfeng.R
import com.alsalix.cbxgfg.ccvvbb.PhotoEditActivity
import com.yhjmkn.nmkjhg.Photo
import scanapp.data.bean.PhotoDaoBean

class PositionClickAction(
    private val fileFragment: FileFragment,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        val photoDaoBean = fileFragment.displayListOf[position]
        // Items of type 3 to 8 open straight in the viewer
        if (photoDaoBean.getType() == 3 || photoDaoBean.getType() == 4 || photoDaoBean.getType() == 6 || photoDaoBean.getType() == 5 || photoDaoBean.getType() == 7 || photoDaoBean.getType() == 8) {
            // If a viewer-type item has no image JSON, the tap does nothing.
            val childJson = photoDaoBean.getImages()
            if (!childJson.isNullOrEmpty()) {
                val list = ArrayList<String>()
                val listType = StringListTypeToken().type
                val gson = Gson()
                val fromJsonArrayList = gson.fromJson<List<String>>(childJson, listType)
                // The decoded paths are copied into an ArrayList, which is what the Photo
                // constructor receives.
                for (i in 0 until fromJsonArrayList.size) {
                    list.add(fromJsonArrayList[i])
                }
                // The Photo records the current folderLevel, so the viewer knows how deep the item
                // was opened.
                val dto = Photo(
                    list,
                    fileFragment.typeName(photoDaoBean.getType()),
                    photoDaoBean.getName(),
                    photoDaoBean.getPath(),
                    fileFragment.folderLevel,
                    photoDaoBean.getCreateTime()
                )
                fileFragment.startActivity(
                    Intent(
                        fileFragment.requireActivity(),
                        PhotoViewActivity::class.java
                    ).putExtra("photos", dto)
                )
            }
        } else {
            // Only a position inside the displayed list goes on. Any other tap on a non-viewer
            // item does nothing.
            if (fileFragment.displayListOf.size > position) {
                fileFragment.fileDialog.setDialogCancelable(false)
                // folderLevel is the folder depth: 0 is the top level, 1 the first child level and 2
                // the second. The tapped index is stored per level, so later steps know
                // which parent was opened.
                if (fileFragment.folderLevel == 0) {
                    fileFragment.selectedIndex = position
                } else if (fileFragment.folderLevel == 1) {
                    fileFragment.selectedCount = position
                }
                if (photoDaoBean.isFolder()) {

                    fileFragment.requireView().findViewById<View>(R.id.tv_back_level).visibility = View.VISIBLE
                    // Descend one folder level
                    if (fileFragment.folderLevel == 0) {
                        // The add-folder button is shown only on the first child level. It is
                        // hidden again when a tap moves down to level 2.
                        fileFragment.requireView().findViewById<View>(R.id.iv_add_fold).visibility = View.VISIBLE
                        if (photoDaoBean.isFolder()) {
                            val listType = MediaItemListTypeToken().type
                            val gson = Gson()
                            // selectedIndex was just set to position, so this reads the tapped
                            // folder. Missing or empty JSON gives an empty child list instead of
                            // null.
                            val value =
                                fileFragment.displayListOf[fileFragment.selectedIndex].getFileDaoBeans()
                            if (!value.isNullOrEmpty()) {
                                val photoDaoBeanList = gson.fromJson<MutableList<PhotoDaoBean>>(value, listType)
                                fileFragment.childOneList = photoDaoBeanList
                            } else {
                                fileFragment.childOneList = ArrayList()
                            }
                        }
                        // The level is raised before refreshDocuments, so the refresh that follows
                        // works with the new level.
                        fileFragment.folderLevel = 1
                        fileFragment.refreshDocuments()
                        fileFragment.fileDialog.updateData(fileFragment.displayListOf)
                    } else if (fileFragment.folderLevel == 1) {
                        fileFragment.requireView().findViewById<View>(R.id.iv_add_fold).visibility = View.GONE
                        if (photoDaoBean.isFolder()) {
                            val listType = MediaItemListTypeTokenAlt().type
                            val gson = Gson()
                            // At level 1 the child JSON is read straight from the tapped bean, not
                            // through selectedIndex.
                            val json = photoDaoBean.getFileDaoBeans()
                            if (!json.isNullOrEmpty()) {
                                val photoDaoBeanList =
                                    gson.fromJson<MutableList<PhotoDaoBean>>(json, listType)
                                fileFragment.childTwoList = photoDaoBeanList
                            } else {
                                fileFragment.childTwoList = ArrayList()
                            }
                        }

                        fileFragment.folderLevel = 2
                    }
                    // At level 2 a folder tap changes neither the level nor any child list, but it
                    // still reaches this refresh.
                    fileFragment.refreshDocuments()
                    fileFragment.fileDialog.updateData(fileFragment.displayListOf)

                } else {

                    // A non-folder item opens in the editor. If it has no image JSON, no activity
                    // starts, but the bars below are still reset.
                    val childJson = photoDaoBean.getImages()
                    if (!childJson.isNullOrEmpty()) {
                        val list = ArrayList<String>()
                        val listType = StringListTypeTokenAlt().type
                        val gson = Gson()
                        val fromJsonArrayList = gson.fromJson<List<String>>(childJson, listType)
                        for (i in 0 until fromJsonArrayList.size) {
                            list.add(fromJsonArrayList[i])
                        }
                        val dto = Photo(
                            list,
                            fileFragment.typeName(photoDaoBean.getType()),
                            photoDaoBean.getName(),
                            photoDaoBean.getPath(),
                            fileFragment.folderLevel,
                            photoDaoBean.getCreateTime()
                        )
                        // dto.id holds the tapped item's own id, while the "id" extra holds the id
                        // of the top-level document that owns it.
                        dto.id = photoDaoBean.getId()
                        // Example: a tap on index 2 at level 0 sets selectedIndex to 2. A later
                        // tap on an image at index 5 on level 1 then sends
                        // documentList[2].getId().
                        val id =
                            if (fileFragment.folderLevel == 0) fileFragment.documentList[position].getId() else fileFragment.documentList[fileFragment.selectedIndex].getId()
                        fileFragment.startActivity(
                            Intent(
                                fileFragment.requireActivity(),
                                PhotoEditActivity::class.java
                            ).putExtra("id", id).putExtra(
                                "photos",
                                dto
                            )
                        )
                    }
                }
                // Every in-range tap ends with the bottom, search and file top bars hidden and the
                // main top bar shown.
                fileFragment.requireView().findViewById<View>(R.id.ly_buttom_action).visibility = View.GONE
                fileFragment.requireView().findViewById<View>(R.id.ly_search).visibility = View.GONE
                fileFragment.requireView().findViewById<View>(R.id.ly_top_file).visibility = View.GONE
                fileFragment.requireView().findViewById<View>(R.id.ly_top).visibility = View.VISIBLE
            }
        }
    }
}
