/*
 * A TextWatcher whose three callbacks have empty bodies, so attaching it leaves typed text
 * unchanged.
 */
package com.alsalix.cbxgfg.vvvccc

import android.text.Editable
import android.text.TextWatcher

class PhoneTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }
}
