/*
 * Shows TextResultDialog over three recognition results on a bare FragmentActivity and checks
 * paging, the photo toggle, copy, share and completion. A listener records every option code the
 * dialog reports, so tests can assert those codes in order alongside what the views show.
 */
package com.obretix.ocrtextedit

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ocrresult.bean.WordsResultBean
import com.rh.scan.yunfeng.R
import common.permission.util.PermissionHelper
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TextResultDialogTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * options list.
     */
    private val words = listOf(WordsResultBean("one"), WordsResultBean("two"), WordsResultBean("three"))
    private val screen: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val options = mutableListOf<Int>()

    private fun show() = TextResultDialog(screen, words).apply {
        listener = object : TextResultDialog.OnOptionListener {
            override fun onOptionSelected(option: Int) {
                options.add(option)
            }
        }
        // Storage permissions are granted before the dialog is shown, so it finds them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionHelper.storagePermissions())
        showDialog(screen.supportFragmentManager)
    }

    private fun TextResultDialog.click(id: Int) = requireView().findViewById<View>(id).performClick()
    private fun TextResultDialog.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun pagesShowTheirNumberAndKeepEdits() {
        val dialog = show()
        assertEquals("1/3", dialog.text(R.id.tv_photo_number))
        assertEquals("one", dialog.text(R.id.et_content))
        assertFalse(dialog.requireView().findViewById<View>(R.id.iv_back_photo).isEnabled)
        dialog.click(R.id.iv_next_photo)
        assertEquals("2/3", dialog.text(R.id.tv_photo_number))
        // Text typed on page 2 is kept when the page is left and comes back trimmed on return.
        dialog.requireView().findViewById<EditText>(R.id.et_content).setText(" edited ")
        dialog.click(R.id.iv_next_photo)
        assertEquals("three", dialog.text(R.id.et_content))
        assertFalse(dialog.requireView().findViewById<View>(R.id.iv_next_photo).isEnabled)
        dialog.click(R.id.iv_back_photo)
        assertEquals("edited", dialog.text(R.id.et_content))
        // Each move to the next page reported 4 and the move back reported 3, in that order.
        assertEquals(listOf(4, 4, 3), options)
    }

    @Test
    fun checkPhotoToggles() {
        val dialog = show()
        dialog.click(R.id.tv_check_photo)
        assertEquals("隐藏图片", dialog.text(R.id.tv_check_photo))
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.ly_content).visibility)
        dialog.click(R.id.tv_check_photo)
        assertEquals("校验图片", dialog.text(R.id.tv_check_photo))
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.ly_content).visibility)
    }

    @Test
    fun copyAndShareSendTheTrimmedText() {
        val dialog = show()
        // Both copy and share must drop the surrounding spaces and give just "words".
        dialog.requireView().findViewById<EditText>(R.id.et_content).setText("  words  ")
        dialog.click(R.id.tv_copy)
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("words", clipboard.primaryClip!!.getItemAt(0).text)
        dialog.click(R.id.tv_share)
        // Share starts a chooser, which wraps the send intent in EXTRA_INTENT, so the text is read
        // from that inner intent.
        val sent = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("words", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun completeReportsOneAndCloses() {
        val dialog = show()
        dialog.click(R.id.ly_complte)
        assertEquals(listOf(1), options)
        // Completing reports option 1, but the dismissal is finished only once the main looper has
        // run; after that the dialog is no longer added.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }
}
