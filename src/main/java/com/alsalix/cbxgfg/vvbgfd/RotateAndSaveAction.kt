/*
 * Turns the image on the pager's current page by -90 degrees and saves it as a new PNG. Before
 * turning, it applies the rotation read from the file. It then puts the new file's path at the
 * same index in photo.images and refreshes the adapter.
 */
package com.alsalix.cbxgfg.vvbgfd

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.rh.scan.yunfeng.R
import java.io.File
import scancore.image.util.BitmapUtil
import common.media.utils.file.FileUtils

internal class RotateAndSaveAction(private val owner: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        // Returns early when there is no photo or no image paths; images itself must be non-null.
        if (owner.photo == null || owner.photo!!.images!!.size <= 0) {
            return
        }
        val options = BitmapFactory.Options()
        var temp: Bitmap? = BitmapFactory.decodeFile(
            owner.photo!!.images!![owner.findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem()],
            options
        )
        // A stored rotation such as 90 is applied first, so the -90 turn starts from the upright
        // image.
        val degree: Int = BitmapUtil.readPictureDegree(owner.photo!!.images!![owner.findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem()])
        if (degree != 0) {
            temp = BitmapUtil.rotateBitmap(temp, degree)
        }
        if (temp == null) {
            return
        }
        val newtemp: Bitmap? = BitmapUtil.rotateBitmap(temp, -90)
        if (newtemp != null) {
            // The timestamp name gives each save a new file instead of overwriting the source.
            val file: File = FileUtils.createFile(owner, System.currentTimeMillis().toString() + ".png")
            // If saving fails, photo.images and the adapter stay as they were.
            if (BitmapUtil.saveBitmapToFile(newtemp, file)) {
                newtemp.recycle()
                // Only the list entry changes; the previous file stays on disk.
                owner.photo!!.images!![owner.findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem()] = file.getAbsolutePath()
                // Full refresh makes the pager rebind its pages and show the new file.
                owner.adapter.notifyDataSetChanged()
            }
        }
    }
}
