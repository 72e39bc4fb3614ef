/*
 * Opens the crop screen with the whole photo under request code 1008; its reply arrives in the
 * edit screen's onActivityResult.
 */
package com.alsalix.cbxgfg.ccvvbb

import android.content.Intent
import com.alsalix.cbxgfg.vvbgfd.YUNFENGUM

/** Opens the pages in the crop screen; it answers 1009 with the edited photo under "photos". */
class PhotoEditHandler(private val activity: PhotoEditActivity) : () -> Unit {
    override operator fun invoke() {
        activity.startActivityForResult(
            Intent(activity, YUNFENGUM::class.java).putExtra("photos", PhotoEditActivity.getPhoto(activity)), 1008
        )
    }
}
