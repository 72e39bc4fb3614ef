// Stand-in for the scan SDK's adapter (not served by any registry): showFiles hands the files on
// to other apps as one multiple-file share.
package scanapp.sdk.core.adapter

import android.app.Activity
import u12f0u12f0u12f0u122bu12f0.u1323u1233u122bu12f0u122bu1323u1323u12f0u1323u1323.u1233u1323u1323u12f0.u1323u12f0u1323u12f0u1323u1323u12f0u1233u1323.u1233u1323u1323u12f0
import java.io.File

object SdkAdapter {
    fun showFiles(activity: Activity, files: List<File>) {
        u1233u1323u1323u12f0.ጣደጣደጣጣደሳጣ(activity, files)
    }
}
