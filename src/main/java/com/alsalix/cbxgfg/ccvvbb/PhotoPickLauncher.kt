/*
 * Opens a PhotoTask sheet dialog for the current photo and routes the option chosen in it. The new
 * dialog is first stored on PhotoEditActivity and then read back, both to show it and to register
 * the result callback. Codes 0 and 1 start an export. Code 2 passes the photo's image paths on as
 * one File or as a File list, and code 3 saves the returned content as a name.
 */
package com.alsalix.cbxgfg.ccvvbb

import com.obdator.ocrtextedit.PhotoTask

import java.io.File

class PhotoPickLauncher(private val activity: PhotoEditActivity) : () -> Unit {
    override operator fun invoke() {
        // A new PhotoTask, built with the photo's name, replaces the stored dialog on every call;
        // getPhoto!! throws when no photo is set.
        PhotoEditActivity.setSheetDialog(
            activity, PhotoTask(
                activity, PhotoEditActivity.getPhoto(
                    activity
                )!!.name
            )
        )
        PhotoEditActivity.getSheetDialog(
            activity
        )!!.showDialog(activity.supportFragmentManager)
    PhotoEditActivity.getSheetDialog(
            activity
        )!!.setResultCallback(object : PhotoTask.ResultCallback {
            // requestCode is the index of the option picked in the sheet dialog
            override fun onResult(requestCode: Int, content: String) {
                when (requestCode) {
                    0 -> {
                        // Codes map one step up, so 0 starts export 1 and 1 starts export 2.
                        PhotoEditActivity.startExport(activity, 1)
                    }

                    1 -> {
                        PhotoEditActivity.startExport(activity, 2)
                    }

                    // Exactly one path takes the single-file call. Any other count, including
                    // zero, builds a File list in path order. images!! throws when images is null.
                    2 -> if (PhotoEditActivity.getPhoto(activity)!!
                            .images!!.size == 1
                    ) {
                        u12f0u12f0u12f0u122bu12f0.u1323u1233u122bu12f0u122bu1323u1323u12f0u1323u1323.u1233u1323u1323u12f0.u1323u12f0u1323u12f0u1323u1323u12f0u1233u1323.u1233u1323u1323u12f0.ጣራሳራራ(
                            activity,
                            File(PhotoEditActivity.getPhoto(activity)!!.images!![0])
                        )
                    } else {
                        val files: MutableList<File> = ArrayList<File>()
                        // getPhoto and images are read again on each pass, so the list follows
                        // their current contents and order.
                        for (i in PhotoEditActivity.getPhoto(activity)!!.images!!.indices) {
                            files.add(
                                File(
                                    PhotoEditActivity.getPhoto(
                                        activity
                                    )!!.images!![i]
                                )
                            )
                        }
                        u12f0u12f0u12f0u122bu12f0.u1323u1233u122bu12f0u122bu1323u1323u12f0u1323u1323.u1233u1323u1323u12f0.u1323u12f0u1323u12f0u1323u1323u12f0u1233u1323.u1233u1323u1323u12f0.ጣደጣደጣጣደሳጣ(
                            activity,
                            files
                        )
                    }
                    // Option 3 passes the returned content to saveName. Other codes do nothing.
                    3 -> PhotoEditActivity.saveName(activity, content)
                }
            }
        })
    }
}
