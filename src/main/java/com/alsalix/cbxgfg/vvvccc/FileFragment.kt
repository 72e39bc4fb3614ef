/*
 * Shows stored documents and folders from one adapter, choosing which list to show by folderLevel.
 * The view model's list fills the top level. childOneList and childTwoList hold the children of
 * the open folder and of the open sub-folder. Selecting items swaps the top bar for the selection
 * bars, and share hands the selection to a collect action.
 */
package com.alsalix.cbxgfg.vvvccc

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alsalix.cbxgfg.dddffcvc.YUNFENGYI
import com.lanvarix.xxswaz.YUNFENHBG
import com.obdator.ocrtextedit.YUNFENGXN
import com.rh.scan.yunfeng.R
import com.ryfhfd.ffggvc.YUNFENGVI
import com.widget.dialog.FolderDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import scanapp.data.bean.PhotoDaoBean

/**
 * @description: 文件列表，点击打开文档或进入文件夹，选中的文档交给 SdkAdapter
 */
class FileFragment : YUNFENGYI<YUNFENHBG>() {
    /**
     * Top-level rows, replaced whole each time the view model publishes a list.
     */
    var documentList = mutableListOf<PhotoDaoBean>()
    var childOneList = mutableListOf<PhotoDaoBean>()
    var childTwoList = mutableListOf<PhotoDaoBean>()
    var folderLevel = 0//文件夹层级：0-第一层，1-第二层，2-第三层
    var selectedIndex = 0//第一级第几项
    var selectedCount = 0//第二级第几项
    val fileDialog = YUNFENGXN()
    /**
     * Lazy because requireActivity only works once the fragment is attached.
     */
    val adapter: YUNFENGVI by lazy { YUNFENGVI(requireActivity()) }

    //根据当前层级返回对应列表
    val displayListOf: MutableList<PhotoDaoBean>
        get() = when (folderLevel) {
            // Any level other than 1 or 2 shows the top-level list.
            1 -> childOneList
            2 -> childTwoList
            else -> documentList
        }

    override fun getLayoutId(): Int = R.layout.fragment_document

    override fun createViewModel(): YUNFENHBG = getViewModel<YUNFENHBG>()

    override fun observeViewModel() {
        // Observed with viewLifecycleOwner, so the observer ends with the view and is not doubled
        // when the view is recreated.
        viewModel.getCurrentList().observe(viewLifecycleOwner) { list ->
            documentList = list
            // Redraws the current level, so at a deeper level the new top list is stored but not
            // yet shown.
            refreshDocuments()
        }
    }

    override fun retryLoad() {
        viewModel.queryFileList()
    }

    override fun initView() {
        val root = requireView()
        // This page hides the search, sort, rename and delete controls that the shared layout
        // carries.
        listOf(R.id.iv_search, R.id.iv_sort, R.id.tv_rename, R.id.tv_delete).forEach { root.findViewById<View>(it).visibility = View.GONE }
        root.findViewById<RecyclerView>(R.id.rv_document).adapter = adapter
        adapter.setEmptyView(R.layout.duod_layout_empty)
        adapter.setOnItemClickListener { _, _, position -> PositionClickAction(this, position)() }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_select) {
                adapter.toggleSelect(position)
                // The selection bars stay visible while at least one item at the current level is
                // selected.
                showSelectBars(displayListOf.any { it.isSelected })
            }
        }
        root.findViewById<View>(R.id.tv_all_selector).setOnClickListener { adapter.setAllSelected(true) }
        root.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            adapter.setAllSelected(false)
            showSelectBars(false)
        }
        root.findViewById<View>(R.id.tv_share).setOnClickListener { CollectSelectedFilesAction(this)() }
        root.findViewById<View>(R.id.iv_add_fold).setOnClickListener {
            // At the top level the callback reloads from the view model; at a deeper level it only
            // redraws the adapter.
            FolderDialog(requireActivity()) { if (folderLevel == 0) retryLoad() else adapter.notifyDataSetChanged() }.apply {
                // Inside a folder the new folder is one more of its children
                if (folderLevel == 1) { parent = documentList[selectedIndex]; children = childOneList }
            }.show()
        }
        root.findViewById<View>(R.id.tv_back_level).setOnClickListener {
            // Each press goes up one level, and the back button hides at the top.
            folderLevel--
            it.visibility = if (folderLevel == 0) View.GONE else View.VISIBLE
            // The add-folder button is shown again on every step up.
            root.findViewById<View>(R.id.iv_add_fold).visibility = View.VISIBLE
            refreshDocuments()
        }
    }

    private fun showSelectBars(show: Boolean) {
        requireView().findViewById<View>(R.id.ly_top).visibility = if (show) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.ly_top_file).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.ly_buttom_action).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun refreshDocuments() {
        // The adapter gets the current level's list itself, so later changes to that list appear
        // after a notify.
        adapter.setNewData(displayListOf)
    }

    fun typeName(type: Int): String = YUNFENGZD.getType(type)
}
