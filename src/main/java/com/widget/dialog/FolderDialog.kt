package com.widget.dialog

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.app.install.FileViewModel
import common.util.tools.ToastUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel
import scanapp.data.bean.PhotoDaoBean

/** Names a new top-level folder and stores it; an empty name is refused. */
class FolderDialog(private val activity: Activity) : EditDialog(activity, "新建文件夹", "") {

    override fun confirm(content: String) {
        if (content.isEmpty()) {
            ToastUtil.show("文件夹名称不能为空")
            return
        }
        val folder = PhotoDaoBean()
        folder.setIsFolder(true)
        folder.setName(content)
        folder.setCreateTime(System.currentTimeMillis())
        folder.setLevel(0)
        (activity as FragmentActivity).getViewModel<FileViewModel>().insertFile(folder, "dialog_insert")
        super.confirm(content)
    }
}
