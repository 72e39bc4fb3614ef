/*
 * Opens the camera from the edit screen with request code 600, passing the scan type, card type
 * and how many more pages may be taken.
 */
package com.alsalix.cbxgfg.ccvvbb

import android.content.Intent
import com.obmeren.camera.ui.CameraActivity

/** Takes more pages with the camera, up to 20 in all; it answers 601 with them under "photos". */
class PhotoAddHandler(private val activity: PhotoEditActivity) : () -> Unit {
    override operator fun invoke() {
        activity.startActivityForResult(
            Intent(activity, CameraActivity::class.java)
                .putExtra("contentType", PhotoEditActivity.getPhotoType(activity))
                .putExtra("cardType", PhotoEditActivity.getCardType(activity))
                .putExtra("isagin", 1)
                .putExtra("isSelectorqNumber", 20 - PhotoEditActivity.getPhoto(activity)!!.images!!.size),
            600
        )
    }
}
