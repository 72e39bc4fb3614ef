/*
 * Folder list adapter that shows each bean's name and hands row taps to a plain Kotlin function.
 */
package com.ryfhfd.ffggvc

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.scan.yunfeng.R
import scanapp.data.bean.PhotoDaoBean

/** The folders of one level in the save dialog, by name. */
class FolderAdapter(context: Context) : BaseQuickAdapter<PhotoDaoBean, BaseViewHolder>(R.layout.preview_item_folder) {
    override fun convert(holder: BaseViewHolder, item: PhotoDaoBean) {
        holder.setText(R.id.tv_folder_name, item.name)
    }

    // The list is kept, not copied, so a folder added to it shows on notifyDataSetChanged
    fun ሳደጣደሳራ(list: MutableList<PhotoDaoBean>) = setNewInstance(list)

    /**
     * Wraps the function in the library's click listener; adapter, view and position pass through
     * unchanged, so callers need no listener type.
     */
    fun ራሳሳጣሳራደደደራ(listener: (BaseQuickAdapter<*, *>?, View?, Int) -> Unit) =
        setOnItemClickListener { adapter, view, position -> listener(adapter, view, position) }
}
