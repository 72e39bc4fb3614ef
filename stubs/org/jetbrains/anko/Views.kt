// Stand-in for Anko's textColor extension (org.jetbrains.anko is not served): the text colour of a TextView.
package org.jetbrains.anko

import android.widget.TextView

/**
 * Reading gives currentTextColor in this stub, while Anko's textColor has no getter and throws
 * when read.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
