/*
 * Gathers the image files of every selected entry in the fragment's displayed list and hands them
 * to SdkAdapter.showFiles, then puts the screen back into its normal state. Each selected entry
 * stores its image paths as a JSON string array, which is decoded with Gson into a list of paths,
 * and each path becomes a File. The toolbars are changed and the dialog made non-cancelable only
 * after the files are handed over.
 */
package com.alsalix.cbxgfg.vvvccc

import android.view.View
import com.google.gson.Gson
import com.rh.scan.yunfeng.R
import java.io.File
import scanapp.data.bean.PhotoDaoBean
import scanapp.sdk.core.adapter.SdkAdapter

class CollectSelectedFilesAction(
    private val fileFragment: FileFragment
) : () -> Unit {
    override fun invoke() {
        val selectedFiles = ArrayList<File>()
        // A null or empty list still reaches showFiles, with an empty file list. Files are added
        // in list order.
        if (fileFragment.displayListOf != null && fileFragment.displayListOf.size > 0) {
            for (i in 0 until fileFragment.displayListOf.size) {
                if (fileFragment.displayListOf[i].isSelected) {
                    val childJson = fileFragment.displayListOf[i].getImages()
                    // Selected entries with a null or empty image JSON string add no files.
                    if (!childJson.isNullOrEmpty()) {
                        val listType = StringListTypeTokenB().type
                        val gson = Gson()
                        val fromJsonArrayList = gson.fromJson<List<String>>(childJson, listType)
                        for (v in 0 until fromJsonArrayList.size) {
                            selectedFiles.add(File(fromJsonArrayList[v]))
                        }
                    }
                }
            }
        }
        SdkAdapter.showFiles(fileFragment.requireActivity(), selectedFiles)
        // The main top bar comes back and the selection bars are hidden.
        fileFragment.requireView().findViewById<View>(R.id.ly_top).visibility = View.VISIBLE
        fileFragment.requireView().findViewById<View>(R.id.ly_top_file).visibility = View.GONE
        fileFragment.requireView().findViewById<View>(R.id.ly_buttom_action).visibility = View.GONE
        fileFragment.fileDialog.setDialogCancelable(false)
    }
}
