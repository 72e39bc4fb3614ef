/*
 * Drives the feedback screen end to end under Robolectric. Each test opens HostActivity, clicks
 * its report entry and builds FeedbackActivity from the intent that click started, so the screen
 * gets the same extras it gets in the app. The tests then fill the content and phone fields and
 * press commit. They check the validation toasts, the JSON body StubServer recorded for each
 * chosen type, and the contact dialog's copy action. Only the sending test points ApiClient at a
 * local server, and tearDown undoes that together with Koin.
 */
package com.alsalix.cbxgfg.vvvccc

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.data.remote.ApiClient
import com.alsalix.cbxgfg.ccvvbb.HostActivity
import com.rh.scan.yunfeng.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Issue 6: the feedback screen, reached from the home report entry. */
@RunWith(RobolectricTestRunner::class)
class FeedbackJobsTest {

    @After
    fun tearDown() {
        // The base URL is read from this system property, so leaving it set would send later tests
        // to a server that has already stopped.
        System.clearProperty(ApiClient.BASE_URL)
        // Koin's global context outlives a single test, so it is stopped after each one and the
        // next launch can start it again.
        stopKoin()
    }

    private fun feedback(): FeedbackActivity {
        // The image-reading permission is granted before the host starts, so both screens run as
        // if the user had already allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host.findViewById<View>(R.id.ly_report).performClick()
        // The recorded intent is passed on unchanged, so FeedbackActivity starts with whatever
        // extras HostActivity put on it.
        val intent: Intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
    }

    /**
     * Content and phone are set exactly as given, with no trimming, before commit is clicked.
     */
    private fun FeedbackActivity.submit(phone: String, content: String) {
        findViewById<EditText>(R.id.et_idea).setText(content)
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<View>(R.id.tv_commit).performClick()
    }

    @Test
    fun refusesBadPhoneThenBlankContent() {
        val screen = feedback()
        assertEquals("投诉举报", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        // This number has ten digits, so the phone check refuses it even though the content is
        // present.
        screen.submit("1380000000", "good app")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // With eleven digits the phone passes, leaving content that is only spaces, which must
        // count as blank.
        screen.submit("13800000000", "   ")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Neither refusal closes the screen.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun sendsChosenTypeAndShowsAnswer() {
        // Port 0 lets the system choose a free port, which is read back from server.address.
        val server = StubServer.start(0)
        System.setProperty(ApiClient.BASE_URL, "http://localhost:${server.address.port}/")
        try {
            // Each radio button maps to the feedbackType number expected in the request body; the
            // last one maps to 99, not 4.
            mapOf(R.id.rb_jy to 1, R.id.rb_ts to 2, R.id.rb_gz to 3, R.id.rb_qt to 99).forEach { (button, type) ->
                val screen = feedback()
                screen.findViewById<View>(button).performClick()
                screen.submit("13800000000", "  good app ")
                // The counter reads 8, the length of "good app" without its surrounding spaces,
                // out of a limit of 200.
                assertEquals("8/200", screen.findViewById<TextView>(R.id.tv_number).text.toString())
                // The request completes off the main thread, so the loop sleeps and drains the
                // main looper until the screen finishes or ten seconds pass.
                val end = System.currentTimeMillis() + 10_000
                while (!screen.isFinishing && System.currentTimeMillis() < end) {
                    Thread.sleep(10)
                    shadowOf(Looper.getMainLooper()).idle()
                }
                assertTrue(screen.isFinishing)
                // FEEDBACK holds every body StubServer received, and last() is this round's
                // request; its content has already been trimmed.
                assertTrue(StubServer.FEEDBACK.last().contains("\"feedbackType\":$type"))
                assertTrue(StubServer.FEEDBACK.last().contains("\"content\":\"good app\""))
                assertTrue(StubServer.FEEDBACK.last().contains("\"appVersion\":\"1.0\""))
                // The success toast shows the server's data, which is the number of bodies
                // recorded so far.
                assertEquals(StubServer.FEEDBACK.size.toString(), ShadowToast.getTextOfLatestToast())
            }
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun contactDialogCopiesCode() {
        val screen = feedback()
        screen.findViewById<View>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_code).performClick()
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("100000001", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Clicking the dialog's R.id.view element must dismiss it.
        dialog.findViewById<View>(R.id.view).performClick()
        assertFalse(dialog.isShowing)
    }
}
