/*
 * Loads all stored documents through the view model and shows only those whose name contains the
 * keyword extra. The filter is applied again to every list the view model publishes. The screen
 * reuses the document-view layout and shows the keyword as its title.
 */
package com.alsalix.cbxgfg.vvvccc

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alsalix.cbxgfg.dddffcvc.BaseActivity
import com.lanvarix.xxswaz.YUNFENHBG
import com.rh.scan.yunfeng.R
import com.ryfhfd.ffggvc.YUNFENGVI
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * @description: 搜索结果：名称包含 "keyword" 的文档
 */
class YUNFENGUR : BaseActivity<YUNFENHBG>() {
    val adapter: YUNFENGVI by lazy { YUNFENGVI(this) }

    override fun getLayoutId(): Int = R.layout.docs_activity_view

    override fun createViewModel(): YUNFENHBG = getViewModel<YUNFENHBG>()

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_docs_title).text = intent.getStringExtra("keyword")
        findViewById<RecyclerView>(R.id.rv_docs_list).adapter = adapter
        adapter.setEmptyView(R.layout.duod_layout_empty)
    }

    override fun observeViewModel() {
        // The match is a case-sensitive substring test, and a document with no name is matched as
        // having an empty name.
        val keyword = intent.getStringExtra("keyword").orEmpty()
        viewModel.getCurrentList().observe(this) { list ->
            adapter.setNewData(list.filter { it.name.orEmpty().contains(keyword) }.toMutableList())
        }
    }

    override fun loadData() {
        // Runs after observeViewModel, so the filtered result arrives through the observer already
        // registered.
        viewModel.queryFileList()
    }
}
