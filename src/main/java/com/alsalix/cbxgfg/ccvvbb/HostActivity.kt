/*
 * Hosts three tab pages in one container and saves a finished Photo that arrives by intent. Tab
 * clicks and onResume both go through showTab, which hides, shows or adds the pages in one
 * transaction, using tags "0" to "2". A shared preference flag is set when stored documents
 * change; it makes showTab rebuild the two list pages, and every call clears it.
 */
package com.alsalix.cbxgfg.ccvvbb

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.alsalix.cbxgfg.dddffcvc.BaseActivity
import com.alsalix.cbxgfg.vvvccc.FileFragment
import com.alsalix.cbxgfg.vvvccc.YUNFENGZD
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo
import common.util.tools.SpUtil

/**
 * 启动页：底部标签切换首页、文档、文件三个Fragment
 */
class HostActivity : BaseActivity<ViewModel>() {
    /**
     * The position in this array is the tab index, and as a string it is the page's fragment tag.
     */
    private val tabIds = intArrayOf(R.id.home_tab_main, R.id.home_tab_document, R.id.home_tab_file)

    override fun getLayoutId() = R.layout.home_host

    override fun initView(savedInstanceState: Bundle?) {
        tabIds.forEachIndexed { index, id -> findViewById<View>(id).setOnClickListener { showTab(index) } }
        // After a recreation the restored pages keep whichever tab was showing; only a fresh start
        // opens tab 0.
        if (savedInstanceState == null) showTab(0)
        showSavedPhoto(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the screen.
        setIntent(intent)
        showSavedPhoto(intent)
    }

    // PhotoPreviewActivity comes back here with the finished Photo to save it into a folder
    private fun showSavedPhoto(intent: Intent?) {
        intent?.getParcelableExtra<Photo>("photos")?.let { showSaveFolder(it) }
    }

    // Back from the editor after a change to the stored documents: the page on show is made anew
    override fun onResume() {
        super.onResume()
        // Rebuilds the page that is currently visible, found by tag among "0" to "2".
        if (SpUtil.getBoolean("isrefresh")) showTab(tabIds.indices.first { supportFragmentManager.findFragmentByTag("$it")?.isHidden == false })
    }

    // Pages stay added once shown, so switching tabs keeps their state. After a change to the
    // stored documents (the flag "isrefresh") the list pages are made anew, so each loads it.
    fun showTab(index: Int) {
        val changed = SpUtil.getBoolean("isrefresh")
        SpUtil.put("isrefresh", false)
        val transaction = supportFragmentManager.beginTransaction()
        tabIds.forEachIndexed { i, id ->
            val tag = i.toString()
            val old = supportFragmentManager.findFragmentByTag(tag)
            // When changed, pages 1 and 2 are removed and page stays null, so they are added anew;
            // page 0 is kept. Example: changed with index 1: page 1 is removed and then added
            // fresh, while page 2 is removed and not added again until it is chosen.
            val page = if (changed && i > 0) old?.let { transaction.remove(it); null } else old
            findViewById<TextView>(id).setTextColor(getColor(if (i == index) R.color.text_checked else R.color.text_unchecked))
            when {
                i != index -> page?.let { transaction.hide(it) }
                page != null -> transaction.show(page)
                else -> transaction.add(R.id.home_container, newPage(i), tag)
            }
        }
        // commitNow applies the changes at once, so the next findFragmentByTag already sees these
        // pages.
        transaction.commitNow()
    }

    private fun newPage(index: Int): Fragment = when (index) {
        0 -> YUNFENGYP()
        1 -> YUNFENGZD()
        else -> FileFragment()
    }
}
