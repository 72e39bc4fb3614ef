/*
 * The pager and its page-number label follow the photo's image list, which this screen edits in
 * place. A retake returns with code 601, and its first image replaces the page at selectedIndex,
 * after which the thumbnails are refreshed. Rotate, retake and replace are handed to separate
 * action objects that receive this activity.
 */
package com.alsalix.cbxgfg.vvbgfd

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.viewpager2.widget.ViewPager2
import com.alsalix.cbxgfg.dddffcvc.BaseActivity
import com.alsalix.cbxgfg.ccvvbb.HostActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo

/**
 * Shows the pages of the Photo under "photos" before it is saved: rotate, retake, and done, which
 * hands the Photo, typed with the scan's contentType, to HostActivity to be saved into a folder.
 */
class PhotoPreviewActivity : BaseActivity<ViewModel>() {
    /**
     * The Photo being edited. Its images list is the list the adapter shows, so replacing an entry
     * and notifying the adapter changes that page.
     */
    var photo: Photo? = null
    var cropPhoto: Photo? = null
    var fallbackPhoto: Photo? = null
    lateinit var adapter: PageAdapter
    var confirmDialog: ConfirmDialog? = null
    /**
     * The index of the page a retake will replace; it is set before the camera opens.
     */
    var selectedIndex = 0
    /**
     * The scan type from the launching intent, 0 when absent; it is copied onto the photo on done.
     */
    var contentType = 0
    var cardType: String? = null

    override fun getLayoutId() = R.layout.preview_activity_photo_preview

    override fun initView(savedInstanceState: Bundle?) {
        photo = intent.getParcelableExtra("photos")
        fallbackPhoto = intent.getParcelableExtra("photos")
        contentType = intent.getIntExtra("contentType", 0)
        cardType = intent.getStringExtra("cardType")
        // Throws if the intent carries no photo or the photo has no image list.
        adapter = PageAdapter(photo!!.images!!)
        val pager = findViewById<ViewPager2>(R.id.imgs_viewpager)
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Keeps the page-number label in step with the visible page.
            override fun onPageSelected(position: Int) = refreshState()
        })
        RefreshThumbnailsAction(this)()
        findViewById<TextView>(R.id.tv_rotate).setOnClickListener { RotateAndSaveAction(this)() }
        findViewById<TextView>(R.id.tv_retake).setOnClickListener { RetakeDialogAction(this)() }
        findViewById<TextView>(R.id.tv_replace).setOnClickListener { RetakeDialogWithPickerAction(this)() }
        findViewById<TextView>(R.id.tv_done).setOnClickListener {
            photo!!.type = contentType
            // CLEAR_TOP with SINGLE_TOP brings the existing HostActivity forward and closes the
            // screens above it. The Photo is delivered to that activity's onNewIntent instead of
            // starting a new one.
            startActivity(Intent(this, HostActivity::class.java).putExtra("photos", photo)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            finish()
        }
    }

    fun refreshState() {
        // currentItem is zero-based. Example: the third of five pages shows "3/5".
        findViewById<TextView>(R.id.tv_page_num).text =
            "${findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1}/${photo!!.images!!.size}"
    }

    // A retake (600) comes back as 601 with the new page first in its Photo
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 600 && resultCode == 601) {
            val photos = data?.getParcelableExtra<Photo>("photos") ?: return
            // Only the first image of the returned Photo is used, so the page count stays the
            // same; a reply without a Photo is ignored.
            photo!!.images!![selectedIndex] = photos.images!![0]
            adapter.notifyItemChanged(selectedIndex)
            RefreshThumbnailsAction(this)()
        }
    }
}

/** The pages: one image a item, by path; the crop screen uses it too. */
class PageAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.preview_item_page, data) {
    /**
     * One row per list entry; each path is loaded into the page's image view with Glide.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_page))
    }
}
