/*
 * Text dialog built entirely in its constructor: OK hands the field's text to confirm, which
 * subclasses may override to check or store it, calling super to close and notify.
 */
package com.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.rh.scan.yunfeng.R

/** Text entry dialog; confirming closes it and hands the entered text to the listener. */
open class EditDialog(activity: Activity, title: String, content: String) : Dialog(activity) {

    interface OnConfirmListener {
        fun onConfirm(content: String)
    }

    private var listener: OnConfirmListener? = null

    init {
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.ui_dialog_edit)
        showTitle(title, content)
        findViewById<TextView>(R.id.tv_edit_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_edit_ok).setOnClickListener {
            confirm(findViewById<EditText>(R.id.et_edit_content).text.toString())
        }
    }

    fun setListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun showTitle(title: String, content: String?) {
        findViewById<TextView>(R.id.tv_edit_title).text = title
        findViewById<EditText>(R.id.et_edit_content).setText(content)
    }

    protected open fun confirm(content: String) {
        dismiss()
        // Dismisses before notifying, so the listener runs with the dialog already closed; with no
        // listener the text is dropped.
        listener?.onConfirm(content)
    }
}
