/*
 * A dialog without a window title, built from its own layout. Title and message are written into
 * its text views at construction and can be changed later. Both listeners are optional and are set
 * after construction.
 */
package com.alsalix.cbxgfg.vvbgfd

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.rh.scan.yunfeng.R

/** Yes/no dialog; confirming closes it and tells the confirm listener, then the mode listener. */
class ConfirmDialog(context: Context, title: String, message: String) : Dialog(context) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    interface ModeListener {
        fun onModeChosen()
    }

    private var confirmListener: OnConfirmListener? = null
    private var modeListener: ModeListener? = null

    init {
        // This must come before setContentView; requesting a window feature afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.ui_dialog_confirm)
        // setTitle is overridden, so this writes into the layout's title view rather than a window
        // title.
        setTitle(title)
        setMessage(message)
        findViewById<TextView>(R.id.tv_confirm_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm_ok).setOnClickListener {
            // The dialog closes before the listeners run, and a listener left null is skipped.
            dismiss()
            confirmListener?.onConfirm()
            modeListener?.onModeChosen()
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        confirmListener = listener
    }

    fun setModeListener(listener: ModeListener?) {
        modeListener = listener
    }

    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_confirm_title).text = title
    }

    fun setMessage(message: String) {
        findViewById<TextView>(R.id.tv_confirm_message).text = message
    }
}
