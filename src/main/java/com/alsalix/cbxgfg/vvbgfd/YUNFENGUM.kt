/*
 * Two Photo copies are read from the intent. The pager and the crop view work on otherPhoto, which
 * is what complete returns. Changing page loads that page's file into the crop view, and crop
 * marks the screen busy before the crop-and-save action runs.
 */
package com.alsalix.cbxgfg.vvbgfd

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.viewpager2.widget.ViewPager2
import com.alsalix.cbxgfg.dddffcvc.BaseActivity
import com.baidu.ocr.ui.crop.CropView
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo

/**
 * The crop screen for the Photo under "photos", starting at page "position": the framed area of a
 * page is saved over it; complete returns the Photo under "photos" with result 1009.
 */
class YUNFENGUM : BaseActivity<ViewModel>() {
    private var photo: Photo? = null
    /**
     * The copy that the pager shows and that the result carries.
     */
    private var otherPhoto: Photo? = null
    private var adapter: PageAdapter? = null
    private var processing = false

    override fun getLayoutId() = R.layout.preview_activity_crop

    override fun initView(savedInstanceState: Bundle?) {
        photo = intent.getParcelableExtra("photos")
        otherPhoto = intent.getParcelableExtra("photos")
        // Throws if the intent carries no photo or its image list is null.
        adapter = PageAdapter(otherPhoto!!.images!!)
        val pager = findViewById<ViewPager2>(R.id.imgs_viewpager)
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) =
                findViewById<CropView>(R.id.crop_view).setFilePath(otherPhoto!!.images!![position])
        })
        // Jumps without animation to the page given as "position", which is 0 when absent.
        pager.setCurrentItem(intent.getIntExtra("position", 0), false)
        findViewById<TextView>(R.id.tv_previous).setOnClickListener { YunfengumPreviousPage(this)() }
        findViewById<TextView>(R.id.tv_crop).setOnClickListener {
            // The busy mark is set before the crop action starts.
            YunfengumSetProcessingTrue(this)()
            YunfengumCropAndSave(this)()
        }
        findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            // Returns otherPhoto, so crops saved over its pages reach the caller. The result code
            // is 1009, not RESULT_OK.
            setResult(1009, Intent().putExtra("photos", otherPhoto))
            finish()
        }
    }

    /**
     * Static accessors let the helper action classes read, and for processing set, this screen's
     * private state.
     */
    companion object {
        fun getPhoto(activity: YUNFENGUM) = activity.photo
        fun getOtherPhoto(activity: YUNFENGUM) = activity.otherPhoto
        fun getAdapter(activity: YUNFENGUM) = activity.adapter
        fun setProcessing(activity: YUNFENGUM, processing: Boolean) {
            activity.processing = processing
        }
    }
}
