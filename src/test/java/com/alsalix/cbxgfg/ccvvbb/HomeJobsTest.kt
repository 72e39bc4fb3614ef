/*
 * Robolectric tests that drive HostActivity as a user would. They confirm it is the launcher
 * entry, that each home tile starts the right screen with the right extra, and that
 * READ_MEDIA_IMAGES gates the camera tiles. They also check that the tab row swaps pages, that an
 * incoming photo opens the save dialog, and that the guide overlay goes away after use. Each test
 * builds a fresh activity through host(). A click's effect is read back as the next intent the
 * shadow activity recorded.
 */
package com.alsalix.cbxgfg.ccvvbb

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.alsalix.cbxgfg.gghhjj.eeewss.YUNFENGUU
import com.alsalix.cbxgfg.vvvccc.FeedbackActivity
import com.alsalix.cbxgfg.vvvccc.FileFragment
import com.alsalix.cbxgfg.vvvccc.YUNFENGUT
import com.alsalix.cbxgfg.vvvccc.YUNFENGZD
import com.obdator.ocrtextedit.SaveFolderDialog
import com.obmeren.camera.ui.CameraActivity
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 6: the home tiles, run from the launcher as a user would. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    @After
    fun tearDown() {
        // Stopping Koin after each test lets the next test's application start it again.
        stopKoin()
    }

    /**
     * The grant is made on the application shadow before setup(), so the permission is in place
     * for the whole test. granted = false leaves it missing.
     */
    private fun host(granted: Boolean = true) = Robolectric.buildActivity(HostActivity::class.java).also {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }.setup()

    /**
     * nextStartedActivity removes the intent it returns, so each call yields only what this click
     * started, or null if the click started nothing.
     */
    private fun HostActivity.click(id: Int): Intent? {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun launcherStartsHostWhoseTilesOpenTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        // The package's launch intent must resolve to HostActivity, the same activity every other
        // test starts.
        assertEquals(HostActivity::class.java.name, app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
        val host = host().get()
        // Each camera tile must start CameraActivity with its own contentType. Using -1 as the
        // default makes a missing extra fail instead of matching the 0 expected for iv_wjsm.
        mapOf(R.id.iv_wjsm to 0, R.id.iv_ptsz to 2, R.id.iv_clhgz to 7, R.id.iv_dbsb to 8,
            R.id.iv_cxsb to 9, R.id.iv_yxsb to 10, R.id.iv_yyzz to 11, R.id.iv_tjsy to 12).forEach { (id, type) ->
            val intent = host.click(id)!!
            assertEquals(CameraActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("contentType", -1))
        }
        // Display tiles start YUNFENGUU and carry displayType instead. iv_lshf and iv_yyzz both
        // carry 11, but in different extras.
        mapOf(R.id.iv_lshf to 11, R.id.iv_rxkt to 6, R.id.iv_mhl to 1).forEach { (id, type) ->
            val intent = host.click(id)!!
            assertEquals(YUNFENGUU::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("displayType", -1))
        }
        assertEquals(YUNFENGUT::class.java.name, host.click(R.id.tv_setting)!!.component!!.className)
        // The report entry passes its title through the feedbackTitle extra.
        val report = host.click(R.id.ly_report)!!
        assertEquals(FeedbackActivity::class.java.name, report.component!!.className)
        assertEquals("投诉举报", report.getStringExtra("feedbackTitle"))
        val record = host.click(R.id.ll_beian)!!
        // The record link leaves the app as a plain ACTION_VIEW intent with the URL as its data.
        assertEquals(Intent.ACTION_VIEW, record.action)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", record.dataString)
    }

    @Test
    fun withoutPermissionTilesAskFirst() {
        val host = host(granted = false).get()
        // the system's permission screen opens instead of the camera
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", host.click(R.id.iv_wjsm)!!.action)
        // single() also checks that exactly one permission was asked for.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(host).lastRequestedPermission.requestedPermissions.single())
        // this display tile asks for nothing
        assertEquals(11, host.click(R.id.iv_lshf)!!.getIntExtra("displayType", -1))
    }

    @Test
    fun grantRunsTheTileThatAskedAndRefusalNothing() {
        val host = host(granted = false).get()
        // the system's permission screen answers the request
        fun answer(request: Intent, result: Int) = shadowOf(host).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.READ_MEDIA_IMAGES))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        // A refusal delivered as the result of the first request must start nothing.
        answer(host.click(R.id.iv_wjsm)!!, PackageManager.PERMISSION_DENIED)
        assertNull(shadowOf(host).nextStartedActivity)
        // The second tile asks again. The grant is set on the application before the answer
        // arrives, so any recheck of the permission sees it.
        val asked = host.click(R.id.iv_yyzz)!!
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Only the tile whose request was answered runs: iv_yyzz opens the camera with contentType
        // 11.
        answer(asked, PackageManager.PERMISSION_GRANTED)
        val camera = shadowOf(host).nextStartedActivity
        assertEquals(listOf(CameraActivity::class.java.name, 11), listOf(camera.component!!.className, camera.getIntExtra("contentType", -1)))
        // The earlier refused iv_wjsm is not replayed, so nothing else was started.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun tabRowReachesEveryPage() {
        val host = host().get()
        mapOf(R.id.home_tab_document to YUNFENGZD::class.java, R.id.home_tab_file to FileFragment::class.java,
            R.id.home_tab_main to YUNFENGYP::class.java).forEach { (tab, page) ->
            host.findViewById<View>(tab).performClick()
            // Exactly one fragment in home_container may be visible after each tab click. single()
            // fails if an old page stayed visible or no page was added.
            val shown = host.supportFragmentManager.fragments.filter { it.id == R.id.home_container && !it.isHidden }
            assertEquals(page, shown.single().javaClass)
        }
    }

    @Test
    fun photoComingBackAsksForItsFolder() {
        val controller = host()
        // newIntent delivers a photo to the already running host, and the host must respond by
        // adding one SaveFolderDialog.
        controller.newIntent(Intent().putExtra("photos", Photo(mutableListOf("/p/a.png"), "t", "doc", "", 0, 5L)))
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<SaveFolderDialog>().size)
    }

    @Test
    fun guideShowsOnFirstResumeOnly() {
        val controller = host()
        // fl_a_c is visible right after the first setup.
        val guide = controller.get().findViewById<View>(R.id.fl_a_c)
        assertEquals(View.VISIBLE, guide.visibility)
        guide.performClick()
        // After a click and a pause/resume cycle, the overlay must stay gone.
        controller.pause().resume()
        assertEquals(View.GONE, guide.visibility)
    }
}
