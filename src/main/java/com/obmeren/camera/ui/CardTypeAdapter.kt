/*
 * Adapter for card kinds in which at most one item is marked selected at a time.
 */
package com.obmeren.camera.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dhfhch.xxxccvv.CardType
import com.rh.scan.yunfeng.R

/** The card kinds offered on the camera screen; the checked one is drawn in the checked colour. */
class CardTypeAdapter : BaseQuickAdapter<CardType, BaseViewHolder>(android.R.layout.simple_list_item_1) {

    fun setCheckedPosition(position: Int) {
        // Every item is rewritten, so one position leaves exactly one selected and a position
        // outside the list clears all; the whole list redraws because two rows change.
        data.forEachIndexed { i, item -> item.selected = i == position }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CardType) {
        holder.setText(android.R.id.text1, item.name)
            .setTextColor(android.R.id.text1, context.getColor(if (item.selected) R.color.text_checked else R.color.text_unchecked))
    }
}
