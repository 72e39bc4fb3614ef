/*
 * Loading dialog whose message is set in initView and can later be replaced with a count.
 */
package com.obdator.ocrtextedit

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.rh.scan.yunfeng.R

/** Busy indicator; type 1 is a plain loading message, any other type shows progress counts. */
class LoadingDialog(context: Context, private val type: Int = 0) : BaseFolderDialog() {

    override val layoutId: Int
        get() = R.layout.ui_dialog_loading

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_loading_message).text = if (type == 1) "加载中..." else "处理中..."
    }

    fun updateProgress(count: Int, total: Int) {
        // view is null before the dialog is created, so an early call is dropped; (3, 10) shows
        // 3/10.
        view?.findViewById<TextView>(R.id.tv_loading_message)?.text = "$count/$total"
    }
}
