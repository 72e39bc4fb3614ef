/*
 * Sets the activity's processing flag, which YunfengumCropAndSave clears once its save attempt
 * ends.
 */
package com.alsalix.cbxgfg.vvbgfd

internal class YunfengumSetProcessingTrue(private val activity: YUNFENGUM) : () -> Unit {

    override fun invoke() {
        YUNFENGUM.setProcessing(activity, true)
    }

}
