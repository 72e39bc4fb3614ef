/*
 * Folder-name dialog: confirm turns the text into a folder bean and stores it through the
 * activity's FileViewModel, then hands over to EditDialog.confirm, which closes it.
 */
package com.widget.dialog

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.app.install.FileViewModel
import com.google.gson.Gson
import common.util.tools.SpUtil
import common.util.tools.ToastUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel
import scanapp.data.bean.PhotoDaoBean

/**
 * Names a new folder and stores it where it was made: a top-level row while parent is null, else
 * one more of children, stored in the parent's children. An empty name is refused. onStored then
 * shows it, and the flag "isrefresh" tells the other screens that the stored data changed.
 */
class FolderDialog(private val activity: Activity, private val onStored: () -> Unit) : EditDialog(activity, "新建文件夹", "") {
    var parent: PhotoDaoBean? = null
    var children: MutableList<PhotoDaoBean> = mutableListOf()

    override fun confirm(content: String) {
        if (content.isEmpty()) {
            ToastUtil.show("文件夹名称不能为空")
            // Returning before super.confirm keeps the dialog open for another try.
            return
        }
        val folder = PhotoDaoBean()
        folder.setIsFolder(true)
        folder.setName(content)
        folder.setCreateTime(System.currentTimeMillis())
        // The activity must be a FragmentActivity, or this cast throws.
        val viewModel = (activity as FragmentActivity).getViewModel<FileViewModel>()
        // A local copy lets the null check smart-cast the mutable property.
        val parent = parent
        if (parent == null) {
            folder.setLevel(0)
            viewModel.insertFile(folder, "dialog_insert")
        } else {
            folder.setLevel(1)
            children.add(folder)
            // The whole list is written, so children must already hold the parent's existing
            // children or they vanish from the stored JSON.
            parent.fileDaoBeans = Gson().toJson(children)
            viewModel.updateFile(parent, "dialog_update")
        }
        SpUtil.put("isrefresh", true)
        onStored()
        super.confirm(content)
    }
}
