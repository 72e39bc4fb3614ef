/*
 * Count dialog that keeps the last list given, so the count is right whether updateData runs
 * before or after the view exists.
 */
package com.obdator.ocrtextedit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.rh.scan.yunfeng.R

/** Dialog over the file list of the current level: shows how many entries the level holds. */
class YUNFENGXN : BaseFolderDialog() {

    private var data: List<*> = emptyList<Any>()

    override val layoutId: Int
        get() = R.layout.ui_dialog_file

    fun setDialogCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    fun updateData(list: List<*>) {
        data = list
        // With no view yet, only data is stored and initView shows the count later; a list of 4
        // reads 共4项.
        view?.findViewById<TextView>(R.id.tv_file_count)?.text = "共${data.size}项"
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_file_count).text = "共${data.size}项"
    }
}
