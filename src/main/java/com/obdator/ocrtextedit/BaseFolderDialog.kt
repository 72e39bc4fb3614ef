/*
 * Base DialogFragment: a subclass names its layout, and initView sets up that layout once
 * onViewCreated has the view.
 */
package com.obdator.ocrtextedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Dialog base: inflates layoutId and hands the view to initView. */
abstract class BaseFolderDialog : DialogFragment() {

    abstract val layoutId: Int

    open fun initView(view: View, savedInstanceState: Bundle?) {}

    /**
     * attachToRoot is false because the fragment system adds the view to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    /** Shows at once; a dialog that is already showing is left as it is. */
    fun showDialog(fm: FragmentManager) {
        // Running queued transactions first lets isAdded see a show still in the queue, so a quick
        // second call does not add the dialog twice.
        fm.executePendingTransactions()
        if (!isAdded) showNow(fm, javaClass.simpleName)
    }
}
