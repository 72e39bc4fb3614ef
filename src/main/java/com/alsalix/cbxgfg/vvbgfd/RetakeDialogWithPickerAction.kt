/*
 * Shows the owner's shared confirm dialog, creating it if needed, so that confirming launches the
 * camera through PickerLaunchListener.
 */
package com.alsalix.cbxgfg.vvbgfd

internal class RetakeDialogWithPickerAction(private val owner: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (owner.confirmDialog == null) {
            owner.confirmDialog = ConfirmDialog(
                owner,
                "\u91cd\u62cd\u66ff\u6362",
                "\u91cd\u62cd\u66ff\u6362\u5c06\u5220\u9664\u5f53\u524d\u56fe\u7247\uff0c\u786e\u5b9a\u91cd\u62cd\u5417\uff1f"
            )
        }
        // The listener is reset each time because RetakeDialogAction shares this dialog instance
        // with its own listener.
        owner.confirmDialog!!.setOnConfirmListener(PickerLaunchListener(owner))
        owner.confirmDialog!!.show()
        // Title and message are reapplied after show whether the dialog was just created or
        // reused.
        owner.confirmDialog!!.setTitle("\u91cd\u62cd\u66ff\u6362")
        owner.confirmDialog!!.setMessage("\u91cd\u62cd\u66ff\u6362\u5c06\u5220\u9664\u5f53\u524d\u56fe\u7247\uff0c\u786e\u5b9a\u91cd\u62cd\u5417\uff1f")
    }
}
