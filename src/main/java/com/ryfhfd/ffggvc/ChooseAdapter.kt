/*
 * Choice grid: each row loads its image with Glide and draws a yellow or plain mark from isChoose,
 * and the helpers below change isChoose on the shared items before asking for a redraw.
 */
package com.ryfhfd.ffggvc

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dhfhch.xxxccvv.PhotoItem
import com.rh.scan.yunfeng.R

/** Pages shown with a choice mark; the list handed in is kept, so callers read choices from it. */
class ChooseAdapter(context: Context) :
    BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.edit_item_choose) {

    init {
        // Only the image and the mark report item-child clicks, to the listener set through
        // ሳሳደጣጣጣ.
        addChildClickViewIds(R.id.img_click, R.id.iv_photo_selector)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        Glide.with(holder.itemView).load(item.path).into(holder.getView<ImageView>(R.id.img_click))
        holder.setImageResource(R.id.iv_photo_selector, if (item.isChoose) R.mipmap.ic_check_yellow else R.mipmap.ic_check_normal)
    }

    fun ሳደጣደሳራ(list: MutableList<PhotoItem>) = setNewInstance(list)

    /**
     * Same as ሳደጣደሳራ.
     */
    fun setData(list: MutableList<PhotoItem>) = ሳደጣደሳራ(list)

    fun ሳሳደጣጣጣ(listener: OnItemChildClickListener) = setOnItemChildClickListener(listener)

    fun changeChoose(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    fun selectSingle(position: Int) {
        // E.g. position 2 of four items leaves only item 2 chosen; a position outside the list
        // clears every choice.
        for (i in data.indices) data[i].isChoose = i == position
        notifyDataSetChanged()
    }

    fun chooseAll(choose: Boolean) {
        for (item in data) item.isChoose = choose
        notifyDataSetChanged()
    }
}
