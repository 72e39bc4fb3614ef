/*
 * A settings screen that shows its layout, with a back button that closes the screen and nothing
 * else wired.
 */
package com.alsalix.cbxgfg.vvvccc

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.rh.scan.yunfeng.R

/**
 * 设置
 */
class YUNFENGUT : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_settings)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }
}
