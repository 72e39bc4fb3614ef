/*
 * Shows the display layout with a back button that closes the screen, and records the displayType
 * extra, which is 0 when absent.
 */
package com.alsalix.cbxgfg.gghhjj.eeewss

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.rh.scan.yunfeng.R

class YUNFENGUU : FragmentActivity() {
    var displayType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_display)
        displayType = intent.getIntExtra("displayType", 0)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }
}
