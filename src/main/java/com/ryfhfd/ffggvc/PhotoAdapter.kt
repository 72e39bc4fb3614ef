/*
 * Adapter whose rows are bare image paths, each loaded into its ImageView with Glide; binding a
 * reused row replaces the earlier load on that view.
 */
package com.ryfhfd.ffggvc

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.scan.yunfeng.R

/** The pages of a document, one image path a row. */
class PhotoAdapter(context: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.edit_item_photo) {

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(holder.itemView).load(item).into(holder.getView<ImageView>(R.id.iv_photo))
    }
}
