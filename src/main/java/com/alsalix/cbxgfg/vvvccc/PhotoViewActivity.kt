/*
 * Shows the name and page images of the Photo passed under "photos", one row per image path loaded
 * with Glide.
 */
package com.alsalix.cbxgfg.vvvccc

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo

/**
 * 查看文档图片（extra "photos"）
 */
class PhotoViewActivity : FragmentActivity() {
    val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.docs_item_image) {
        override fun convert(holder: BaseViewHolder, item: String) {
            // Glide.with(itemView) ties each load to the row's view, so requests stop with the
            // screen.
            Glide.with(holder.itemView).load(item).into(holder.getView<ImageView>(R.id.iv_docs_image))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.docs_activity_view)
        val photo = intent.getParcelableExtra<Photo>("photos")
        // A missing Photo leaves the title blank and gives the adapter null data, which it shows
        // as an empty list.
        findViewById<TextView>(R.id.tv_docs_title).text = photo?.name
        findViewById<RecyclerView>(R.id.rv_docs_list).adapter = adapter
        adapter.setNewData(photo?.images)
    }
}
