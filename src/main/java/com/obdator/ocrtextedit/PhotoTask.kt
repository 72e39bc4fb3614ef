/*
 * Share sheet that reports the tapped option through ResultCallback; rename instead opens an
 * EditDialog and reports its confirmed text, not the document name.
 */
package com.obdator.ocrtextedit

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.rh.scan.yunfeng.R
import com.widget.dialog.EditDialog

/**
 * Share sheet of a document: 0 export PDF, 1 save images, 2 share images, 3 rename (answers the
 * new name). The picked option goes to the result callback with the document's name.
 */
class PhotoTask(private val activity: Activity, private val name: String?) : BaseFolderDialog() {

    interface ResultCallback {
        fun onResult(requestCode: Int, content: String)
    }

    /**
     * With no callback set, taps still close the sheet but report nothing.
     */
    private var callback: ResultCallback? = null

    override val layoutId: Int
        get() = R.layout.ui_dialog_photo_task

    fun setResultCallback(callback: ResultCallback?) {
        this.callback = callback
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // forEachIndexed turns list order into request codes, so pdf, save and share give 0, 1 and
        // 2; reordering this list changes what callers receive.
        listOf(R.id.tv_task_pdf, R.id.tv_task_save, R.id.tv_task_share).forEachIndexed { option, id ->
            view.findViewById<View>(id).setOnClickListener {
                dismiss()
                callback?.onResult(option, name ?: "")
            }
        }
        view.findViewById<View>(R.id.tv_task_rename).setOnClickListener {
            dismiss()
            // The sheet is already dismissed, so EditDialog is built on the activity, prefilled
            // with the name, or empty when the name is null.
            val dialog = EditDialog(activity, "重命名", name ?: "")
            dialog.setListener(object : EditDialog.OnConfirmListener {
                override fun onConfirm(content: String) {
                    callback?.onResult(3, content)
                }
            })
            dialog.show()
        }
    }
}
