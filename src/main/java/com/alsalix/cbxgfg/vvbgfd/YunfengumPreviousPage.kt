/*
 * Moves the image pager back one page. On the first page the target is -1, which ViewPager2 clamps
 * to 0.
 */
package com.alsalix.cbxgfg.vvbgfd

import androidx.viewpager2.widget.ViewPager2
import com.rh.scan.yunfeng.R

internal class YunfengumPreviousPage(private val activity: YUNFENGUM) : () -> Unit {

    override fun invoke() {
        val vp_view: ViewPager2 = activity.findViewById(R.id.imgs_viewpager)
        vp_view.currentItem = vp_view.currentItem - 1
    }

}
