/*
 * A callback that does nothing when invoked.
 */
package com.alsalix.cbxgfg.vvbgfd

internal object YunfengumInitViewEmpty : () -> Unit {

    override fun invoke() {}

}
