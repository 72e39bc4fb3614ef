/*
 * Crops the crop view's bitmap to the overlay's frame rectangle and writes it to a PNG named after
 * the current millisecond time. Only if that save succeeds does it free the bitmap, put the new
 * file path at the pager's current index in the photo image lists and refresh that pager item.
 */
package com.alsalix.cbxgfg.vvbgfd

import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.rh.scan.yunfeng.R
import scancore.image.util.BitmapUtil
import common.media.utils.file.FileUtils
import java.io.File

/**
 * Crops the framed area, saves it as a PNG and puts its path in place of the current page's image.
 */
internal class YunfengumCropAndSave(private val activity: YUNFENGUM) : () -> Unit {

    override fun invoke() {
        val overlayView = activity.findViewById<FrameOverlayView>(R.id.overlay_view)
        val rect = overlayView.frameRect
        val cropView = activity.findViewById<CropView>(R.id.crop_view)
        val croppedImage = cropView.crop(rect)
        val file: File = FileUtils.createFile(activity, System.currentTimeMillis().toString() + ".png")
        val saved: Boolean = BitmapUtil.saveBitmapToFile(croppedImage, file)
        if (saved) {
            croppedImage.recycle()
            if (YUNFENGUM.getPhoto(activity) != null) YUNFENGUM.getPhoto(activity)!!.images!!
                .set(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem, file.absolutePath)
            // Both lists share the pager position as their index, so each needs an entry at that
            // index.
            YUNFENGUM.getOtherPhoto(activity)!!.images!!
                .set(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem, file.absolutePath)
            YUNFENGUM.getAdapter(activity)!!.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
        }
        // Runs whether or not the save succeeded, which clears the processing flag either way.
        YUNFENGUM.setProcessing(activity, false)
    }

}
