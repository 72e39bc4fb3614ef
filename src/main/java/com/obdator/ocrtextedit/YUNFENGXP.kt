/*
 * Row menu dialog: it shows a name and reports a rename request through a String callback whose
 * key depends on the row's path.
 */
package com.obdator.ocrtextedit

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.rh.scan.yunfeng.R

/**
 * More menu of a list row. Rename closes the menu and answers "renmae_fold" for a folder (a row
 * without a path) and "renmae_fifle" for a file.
 */
class YUNFENGXP(private val activity: Activity, private var name: String?, private var path: String?) : BaseFolderDialog() {

    private var callback: ((String) -> Unit)? = null

    override val layoutId: Int
        get() = R.layout.ui_dialog_more

    fun setCallback(callback: (String) -> Unit) {
        this.callback = callback
    }

    /**
     * Lets one dialog instance be reused for another row; the label updates at once if the view
     * exists, else initView shows it.
     */
    fun setData(name: String?, path: String?) {
        this.name = name
        this.path = path
        view?.findViewById<TextView>(R.id.tv_more_name)?.text = name
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_more_name).text = name
        view.findViewById<View>(R.id.tv_more_rename).setOnClickListener {
            dismiss()
            // path is read at tap time, so the latest setData decides; null and empty both count
            // as a folder.
            callback?.invoke(if (path.isNullOrEmpty()) "renmae_fold" else "renmae_fifle")
        }
    }
}
