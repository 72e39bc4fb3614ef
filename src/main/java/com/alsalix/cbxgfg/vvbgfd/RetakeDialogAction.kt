/*
 * Creates the owner's shared ConfirmDialog on first use, attaches RetakeConfirmListener as its
 * confirm action and shows it.
 */
package com.alsalix.cbxgfg.vvbgfd

internal class RetakeDialogAction(private val owner: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (owner.confirmDialog == null) {
            owner.confirmDialog = ConfirmDialog(
                owner,
                "\u91cd\u62cd\u66ff\u6362",
                "\u91cd\u62cd\u66ff\u6362\u5c06\u5220\u9664\u5f53\u524d\u56fe\u7247\uff0c\u786e\u5b9a\u91cd\u62cd\u5417\uff1f"
            )
        }
        // The listener is reset on every call because RetakeDialogWithPickerAction reuses the same
        // dialog with a different listener.
        owner.confirmDialog!!.setOnConfirmListener(RetakeConfirmListener(owner))
        owner.confirmDialog!!.show()
        // Title and message are applied after show to both new and reused dialogs.
        owner.confirmDialog!!.setTitle("\u91cd\u62cd\u66ff\u6362")
        owner.confirmDialog!!.setMessage("\u91cd\u62cd\u66ff\u6362\u5c06\u5220\u9664\u5f53\u524d\u56fe\u7247\uff0c\u786e\u5b9a\u91cd\u62cd\u5417\uff1f")
    }
}
