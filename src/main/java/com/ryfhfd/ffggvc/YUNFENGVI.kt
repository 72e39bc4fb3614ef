/*
 * Document list adapter: rows show a name and a check mark from isSelected, and taps on the more
 * and select icons come back as item-child clicks.
 */
package com.ryfhfd.ffggvc

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.scan.yunfeng.R
import scanapp.data.bean.PhotoDaoBean

/**
 * 文档列表：名称、选择、更多
 */
class YUNFENGVI(context: Context) :
    BaseQuickAdapter<PhotoDaoBean, BaseViewHolder>(R.layout.docs_item_document) {

    init {
        addChildClickViewIds(R.id.iv_more_fold, R.id.iv_select)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoDaoBean) {
        holder.setText(R.id.tv_name, item.name)
            .setImageResource(R.id.iv_select, if (item.isSelected) R.mipmap.ic_check_yellow else R.mipmap.ic_check_normal)
    }

    fun toggleSelect(position: Int) {
        // Selection lives on the items themselves, so callers read it back from data; only this
        // row redraws.
        data[position].isSelected = !data[position].isSelected
        notifyItemChanged(position)
    }

    //全选或取消全部选择
    fun setAllSelected(enable: Boolean) {
        data.forEach { it.isSelected = enable }
        notifyDataSetChanged()
    }
}
