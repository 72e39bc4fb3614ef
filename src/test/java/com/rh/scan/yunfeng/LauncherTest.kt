package com.rh.scan.yunfeng

import com.alsalix.cbxgfg.ccvvbb.HostActivity
import com.alsalix.cbxgfg.ccvvbb.YUNFENGYP
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun launcherStartsHostWithHomeTiles() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HostActivity::class.java.name, launch.component!!.className)

        val host = Robolectric.buildActivity(HostActivity::class.java, launch).setup().visible().get()
        val home = host.supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(home is YUNFENGYP)
        for (tile in intArrayOf(R.id.iv_wjsm, R.id.iv_yyzz, R.id.tv_setting, R.id.ly_report)) {
            assertTrue(home.requireView().findViewById<android.view.View>(tile).isShown)
        }
    }
}
