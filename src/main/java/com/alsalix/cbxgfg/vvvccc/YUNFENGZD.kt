/*
 * Runs a fragment screen that lists scanned records on up to three nested levels: top-level
 * records, the items stored as JSON inside one record, and the items stored as JSON inside one of
 * those. Data comes from the view model's current-list live data into onDataLoaded. Every handler
 * reads the level on screen through displayList, which picks documentList, folderList or
 * childTwoList by folderLevel. Opening a folder parses its fileDaoBeans into the next list. Edits
 * below the top level are written back by serializing each list into its parent and then storing
 * the top-level record. Handlers switch the top, search, selection and bottom-action bars so only
 * the mode in use shows.
 */
package com.alsalix.cbxgfg.vvvccc

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import core.common.utils.SingleClick
import common.util.tools.SpUtil
import common.util.tools.ViewUtil
import common.util.tools.ToastUtil
import scanapp.data.bean.PhotoDaoBean
import com.google.gson.Gson
import com.helper.ext.showInContainer
import com.helper.ext.showLoadingOf
import com.rh.scan.yunfeng.R
import com.ryfhfd.ffggvc.YUNFENGVI
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.lanvarix.xxswaz.YUNFENHBG
import com.lanvarix.xxswaz.deletePhotoAndNotify
import com.alsalix.cbxgfg.dddffcvc.YUNFENGYI
import com.widget.dialog.EditDialog
import com.widget.dialog.FolderDialog
import com.obdator.ocrtextedit.LoadingDialog
import com.obdator.ocrtextedit.YUNFENGXN
import com.obdator.ocrtextedit.YUNFENGXP

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * @description: 文档
 */
class YUNFENGZD : YUNFENGYI<YUNFENHBG>(), OnRefreshListener {
    /**
     * Created on first use by showLoadingDialog and reused; a rename result dismisses it.
     */
    var loadingDialog: LoadingDialog? = null
    var sortType = 0//排序方式：0-5
    var documentList = mutableListOf<PhotoDaoBean>()
    var folderList = mutableListOf<PhotoDaoBean>()
    var childTwoList = mutableListOf<PhotoDaoBean>()
    var selectedIndex = 0//第一级第几项
    var selectedCount = 0//第二级第几项
    var folderLevel = 0//当前层级：0-文档第一层，1-第二层，2-第三层
    /**
     * Holds the list displayList returned last. onDataLoaded also points it at documentList before
     * handing it to the adapter.
     */
    var currentList = mutableListOf<PhotoDaoBean>()
    var isFirstLoad = true
    var isRefreshing = false
    /**
     * The dialogs below are each built once, on first need, and kept for reuse, so per-use data
     * such as callbacks, names and parents is set again each time before showing.
     */
    var moreFoldDialog: YUNFENGXP? = null
    var fileDialog: YUNFENGXN? = null
    var folderDialog: FolderDialog? = null
    var renameDialog: EditDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_document
    }

    /**
     * initView sets "isFirst2" to true, so the first resume after the view is created resets to
     * the top level and loads the records. The flag is then cleared, so later resumes keep the
     * current level and list.
     */
    override fun onResume() {
        super.onResume()
        if (SpUtil.getBoolean("isFirst2")) {
            resetState()
            SpUtil.put("isFirst2", false)
            requireActivity().showInContainer(findViewCached<FrameLayout>(R.id.fl_container))
        }
    }

    override fun createViewModel(): YUNFENHBG {
        return getViewModel<YUNFENHBG>()
    }


    /**
     * The fragment is the lifecycle owner, so emissions stop when it is destroyed. Each non-null
     * emission replaces the top-level list in onDataLoaded.
     */
    override fun observeViewModel() {
        viewModel.getCurrentList()
            .observe(this) { formatList -> onDataLoaded(this, formatList) }
    }

    override fun retryLoad() {
        refreshDocuments()
    }

    @SuppressLint("MissingInflatedId")
    override fun initView() {
        SpUtil.put("isFirst2", true)
        findViewCached<SmartRefreshLayout>(R.id.sry_content).setEnableRefresh(true)
        findViewCached<SmartRefreshLayout>(R.id.sry_content).setOnRefreshListener(this)
        SpUtil.put("isFirstDocument", true)
        ViewUtil.adjustLayout(requireActivity(), findViewCached<LinearLayout>(R.id.ly_top))
        ViewUtil.adjustLayout(requireActivity(), findViewCached<LinearLayout>(R.id.ly_top_file))
        ViewUtil.adjustLayout(requireActivity(), findViewCached<LinearLayout>(R.id.ly_search))
        // Leaves selection mode by restoring the normal top bar and clearing every row's selection
        // in the adapter.
        findViewCached<TextView>(R.id.tv_cancel).setOnClickListener {
            //退出选择模式
            findViewCached<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            findViewCached<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            findViewCached<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            adapter.setAllSelected(false)
        }
        // Only selected non-folder rows are counted. Folders can be selected but cannot be renamed
        // or shared from the bottom bar.
        findViewCached<TextView>(R.id.tv_all_selector).setOnClickListener {
            adapter.setAllSelected(true)
            var count = 0
            (0 until displayList.size).forEach { i ->
                if (displayList[i].isSelected && !displayList[i].isFolder) {
                    count++
                }
            }
            //选中多个文件时不能重命名
            if (count > 1) {
                findViewCached<TextView>(R.id.tv_rename).visibility = View.GONE
            }
        }
        // Steps up one level. The child list is left as is, because any edits to it were already
        // serialized into its parent entry. Returning to level 1 keeps folderList, so the parent
        // folder shows again without re-parsing.
        findViewCached<TextView>(R.id.tv_back_level).setOnClickListener {
            //返回上一层
            if (folderLevel == 2) {
                folderLevel = 1;
                findViewCached<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
            } else if (folderLevel == 1) {
                folderLevel = 0;
                findViewCached<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
            }
            if (folderLevel == 0) {
                findViewCached<TextView>(R.id.tv_back_level).visibility = View.GONE
            }
            if (findViewCached<LinearLayout>(R.id.ly_buttom_action).visibility == View.VISIBLE) {
                findViewCached<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            }
            if (findViewCached<LinearLayout>(R.id.ly_top_file).visibility == View.VISIBLE) {
                findViewCached<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            }
            if (findViewCached<LinearLayout>(R.id.ly_search).visibility == View.VISIBLE) {
                findViewCached<LinearLayout>(R.id.ly_search).visibility = View.GONE
            }
            if (findViewCached<LinearLayout>(R.id.ly_top).visibility == View.GONE) {
                findViewCached<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            }
            // Re-applies the current sortType to the list of the level just returned to before
            // giving it to the adapter.
            sortDocuments();
            adapter.setNewData(displayList)
        }

        findViewCached<ImageView>(R.id.iv_search).setOnClickListener {
            requireActivity().showLoadingOf {
                findViewCached<LinearLayout>(R.id.ly_top).visibility = View.GONE
                findViewCached<LinearLayout>(R.id.ly_search).visibility = View.VISIBLE
            }
        }
        findViewCached<TextView>(R.id.tv_cancle).setOnClickListener {
            //关闭搜索栏
            findViewCached<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            findViewCached<LinearLayout>(R.id.ly_search).visibility = View.GONE
            findViewCached<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            displayList
            adapter.notifyDataSetChanged()
        }
        // Only the IME search action is handled and consumed. For other actions this returns
        // false, so the default editor handling still runs.
        findViewCached<EditText>(R.id.et_search_content).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v!!.text.toString().trim().isNotEmpty()) {
                        // The trimmed keyword goes to the search screen under the "keyword" extra
                        // with request code 300. resetState then returns this screen to the top
                        // level and reloads.
                        startActivityForResult(
                            Intent(
                                requireActivity(),
                                YUNFENGUR::class.java
                            ).putExtra(
                                "keyword",
                                v.text.toString().trim()
                            ), 300
                        )
                        resetState()
                    } else {
                        ToastUtil.show("搜索内容不能为空")
                    }
                    return true
                }
                return false
            }
        })
        // Shares only the paths of selected files, one per line. For example, selected paths a and
        // b become the text "a\nb". Folders are excluded.
        findViewCached<TextView>(R.id.tv_share).setOnClickListener {
            requireActivity().showLoadingOf {
                val paths = displayList.filter { it.isSelected && !it.isFolder }.map { it.path }
                val intent = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, paths.joinToString("\n"))
                startActivity(Intent.createChooser(intent, null))
            }
        }
        findViewCached<TextView>(R.id.tv_delete).setOnClickListener {
            requireActivity().showLoadingOf {
                // Unlike share and rename, this removes selected folders too, from the current
                // level's list and from storage: top-level rows are deleted; inside a folder the
                // parent is stored without them, the way rename stores it.
                if (folderLevel == 0) displayList.filter { it.isSelected }.forEach {
                    viewModel.launch { viewModel.deletePhotoAndNotify(it, "delete") }
                }
                // The order matters: rows are removed before the lists are re-serialized, so the
                // stored JSON no longer contains them.
                displayList.removeAll { it.isSelected }
                // At level 2, the child list is first written into its folder entry. The folder
                // list is then written into the top-level record, so both levels of nesting take
                // the removal.
                if (folderLevel == 2) folderList[selectedCount].fileDaoBeans = Gson().toJson(childTwoList)
                if (folderLevel > 0) {
                    documentList[selectedIndex].fileDaoBeans = Gson().toJson(folderList)
                    viewModel.launch { viewModel.repository.updatePhotoRecord(documentList[selectedIndex], "delete") }
                }
                SpUtil.put("isrefresh", true)
                adapter.setAllSelected(false)
                adapter.notifyDataSetChanged()
                findViewCached<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                findViewCached<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                findViewCached<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            }
        }
        findViewCached<TextView>(R.id.tv_rename).setOnClickListener {
            requireActivity().showLoadingOf {
                // Renames the first selected file. The select handlers hide this button when two
                // or more files are selected, so normally there is exactly one.
                val index = displayList.indexOfFirst { it.isSelected && !it.isFolder }
                if (index >= 0) {
                    showRenameDialog(index, "renmae_fifle")
                }
            }
        }
        findViewCached<RecyclerView>(R.id.rv_document).adapter = adapter
        // Inflated with no parent. The adapter shows it whenever the current list is empty.
        val inflate = LayoutInflater.from(requireActivity()).inflate(R.layout.duod_layout_empty, null)
        adapter.setEmptyView(inflate)
        adapter.setOnItemChildClickListener { quickAdapter, view, position ->
            when (view.id) {
                // The callback and the name and path are set again on every tap, because the
                // dialog is reused. This way the rename it starts uses this row's position, not
                // the one from the first tap.
                R.id.iv_more_fold -> {
                    if (moreFoldDialog == null) {
                        moreFoldDialog = YUNFENGXP(
                            requireActivity(),
                            displayList[position].name,
                            displayList[position].path)
                    }
                    moreFoldDialog!!.setCallback { type ->
                        showRenameDialog(position, type)
                    }
                    moreFoldDialog!!.showNow(childFragmentManager, "moreFoldDialog")
                    moreFoldDialog!!.setData(displayList[position].name, displayList[position].path)
                }

                R.id.iv_select -> {
                    // After the toggle, selected files are counted. Two or more hide rename, and
                    // fewer show it. For example, selecting two files gives count 2 and hides it,
                    // and deselecting one gives 1 and shows it again. A count of 0, which includes
                    // when only folders are selected, leaves selection mode.
                    adapter.toggleSelect(position)
                    var count = 0
                    (0 until displayList.size).forEach { i ->
                        if (displayList[i].isSelected && !displayList[i].isFolder) {
                            count++
                        }
                    }
                    //选中多个文件时隐藏重命名
                    if (count >= 2) {
                        findViewCached<TextView>(R.id.tv_rename).visibility = View.GONE
                    } else {
                        findViewCached<TextView>(R.id.tv_rename).visibility = View.VISIBLE
                    }

                    if (count == 0) {
                        findViewCached<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                        findViewCached<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                        findViewCached<LinearLayout>(R.id.ly_search).visibility = View.GONE
                        findViewCached<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                    } else {
                        findViewCached<LinearLayout>(R.id.ly_buttom_action).visibility = View.VISIBLE
                        findViewCached<LinearLayout>(R.id.ly_top).visibility = View.GONE
                        findViewCached<LinearLayout>(R.id.ly_search).visibility = View.GONE
                        findViewCached<LinearLayout>(R.id.ly_top_file).visibility = View.VISIBLE
                    }
                }
            }
        }


        adapter.setOnItemClickListener { _, _, position ->
            requireActivity().showLoadingOf {
                // Only folder rows react to a tap. Level 0 remembers the record's position in
                // selectedIndex and level 1 remembers the folder's position in selectedCount. Both
                // are needed later to write edits back into the right parents.
                val item = displayList[position]
                if (item.isFolder) {
                    when (folderLevel) {
                        0 -> {
                            selectedIndex = position
                            // If the stored JSON parses to null, an empty list is used instead, so
                            // the next level opens empty rather than failing.
                            folderList = Gson().fromJson(item.fileDaoBeans, MediaItemListTypeToken().type) ?: mutableListOf()
                            folderLevel = 1
                        }

                        1 -> {
                            selectedCount = position
                            childTwoList = Gson().fromJson(item.fileDaoBeans, MediaItemListTypeToken().type) ?: mutableListOf()
                            folderLevel = 2
                            // At level 2 no further folder can be added, so the add button is
                            // hidden until the back button returns to a higher level.
                            findViewCached<ImageView>(R.id.iv_add_fold).visibility = View.GONE
                        }
                    }
                    // At level 2 no branch of the when matches, so tapping a folder there leaves
                    // the level unchanged and only shows the current list again.
                    findViewCached<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                    adapter.setNewData(displayList)
                }
            }
        }

        SingleClick.onSingleClick(
            findViewCached<ImageView>(R.id.iv_sort),
            object : SingleClick.OnSingleClickListener {
                override fun onClick() {
                    requireActivity().showLoadingOf {
                        // Cycles through the six orders, wrapping from 5 back to 0. For example,
                        // sortType 5 becomes (5 + 1) % 6 = 0.
                        sortType = (sortType + 1) % 6
                        sortDocuments()
                    }
                }

            })
        findViewCached<ImageView>(R.id.iv_add_fold).setOnClickListener {
            requireActivity().showLoadingOf {
                if (folderDialog == null) {
                    // After a folder is created, the top level is reloaded from the view model.
                    // Inside a folder the adapter is only redrawn.
                    folderDialog = FolderDialog(requireActivity()) {
                        if (folderLevel == 0) refreshDocuments() else adapter.notifyDataSetChanged()
                    }
                }
                // Inside a folder the new folder is one more of its children
                folderDialog!!.parent = if (folderLevel == 0) null else documentList[selectedIndex]
                // The dialog is given the folder list as the children it works on.
                folderDialog!!.children = folderList
                folderDialog!!.show()
            }
        }
    }

    companion object {
        /**
         * Codes 1 to 12 each map to their own label. Any other value, such as 0, a negative or 13,
         * falls through to the default label.
         */
        fun getType(type: Int): String {
            return when (type) {
                1 -> {
                    "电子证件"
                }

                2 -> {
                    "文字提取"
                }

                3 -> {
                    "红酒识别"
                }

                4 -> {
                    "二维码扫描"
                }

                5 -> {
                    "格式转换"
                }

                6 -> {
                    "拍照翻译"
                }

                7 -> {
                    "车辆合格证识别"
                }

                8 -> {
                    "地标识别"
                }

                9 -> {
                    "车型识别"
                }

                10 -> {
                    "印章识别"
                }

                11 -> {
                    "营业执照"
                }

                12 -> {
                    "添加水印"
                }

                else -> {
                    "文档扫描"
                }
            }
        }
    }


    /**
     * sortWith is stable, so equal keys keep their order. For descending orders the list is sorted
     * ascending and then reversed, which also reverses ties. For example, createTime keys 2, 1, 3
     * under sortType 0 sort to 1, 2, 3 and end as 3, 2, 1. The list is sorted in place, so the
     * change also reaches the parent list that displayList returned.
     */
    fun sortDocuments() {
        // 对文档列表进行排序
        when (sortType) {
            0 -> {
                displayList.sortWith(compareBy { it.createTime }); displayList.reverse()
            }

            1 -> displayList.sortWith(compareBy { it.createTime })

            2 -> {
                displayList.sortWith(compareBy { it.time }); displayList.reverse()
            }

            3 -> displayList.sortWith(compareBy { it.time })

            4 -> displayList.sortWith(compareBy { it.name })

            5 -> {
                displayList.sortWith(compareBy { it.name }); displayList.reverse()
            }
        }

        adapter.notifyDataSetChanged()
    }


    /**
     * The confirm listener is replaced on every call, so it uses the current position and type.
     * showTitle is called after show so the reused dialog shows this row's current name.
     */
    private fun showRenameDialog(position: Int, name: String) {
        if (renameDialog == null) {
            renameDialog = EditDialog(
                requireActivity(),
                "重命名",
                content = displayList[position].name
            )
        }
        renameDialog!!.setListener(object : EditDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                // i selects the top-level record to store. At level 0 it becomes the renamed row
                // itself. Below that it stays selectedIndex, the record that holds the nested
                // lists.
                var i = selectedIndex
                if (name == "renmae_fold") {
                    moreFoldDialog?.dismiss()
                    showLoadingDialog()
                } else if (name == "renmae_fifle") {
                    if (i == 0) {
                        showLoadingDialog()
                    }
                    findViewCached<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                    findViewCached<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                    findViewCached<LinearLayout>(R.id.ly_search).visibility =
                        View.GONE
                    findViewCached<LinearLayout>(R.id.ly_buttom_action).visibility =
                        View.GONE
                    adapter.setAllSelected(false)
                }
                // The new name and a fresh time go on the row in displayList. At levels 1 and 2,
                // that row lives in folderList or childTwoList, so each changed list is then
                // serialized into its parent, from the bottom up.
                if (folderLevel == 0) {
                    i = position
                    displayList[position].name = content
                    displayList[position].time = System.currentTimeMillis()
                } else if (folderLevel == 1) {
                    displayList[position].name = content
                    displayList[position].time = System.currentTimeMillis()
                    val gson = Gson()
                    documentList[selectedIndex].fileDaoBeans = gson.toJson(folderList)
                } else if (folderLevel == 2) {
                    displayList[position].name = content
                    displayList[position].time = System.currentTimeMillis()
                    val gson = Gson()
                    folderList[selectedCount].fileDaoBeans = gson.toJson(childTwoList)
                    documentList[selectedIndex].fileDaoBeans = gson.toJson(folderList)
                }

                viewModel.renameItem(documentList[i], name)

                // Earlier observers are removed first, so repeated renames do not stack observers
                // that each react to one result.
                viewModel.getRenameResult().removeObservers(this@YUNFENGZD)
                viewModel.getRenameResult().observe(this@YUNFENGZD) { result ->
                    if (result != null && (result == "renmae_fifle" || result == "renmae_fold")) {
                        loadingDialog?.dismiss()
                        displayList
                        adapter.notifyItemChanged(position)
                    }
                }
            }

        })
        renameDialog!!.show()

        renameDialog!!.showTitle("重命名", content = displayList[position].name)
    }

    /**
     * The loading dialog is shown through the child fragment manager, so it belongs to this
     * fragment.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireActivity(), 1)
        }
        loadingDialog!!.showDialog(childFragmentManager)

    }

    /**
     * Any exception thrown while starting the query is caught and ignored. The screen then keeps
     * its current list until a later load succeeds.
     */
    fun refreshDocuments() {
        try {
            viewModel?.queryFileList()
        } catch (e: Exception) {

        }
    }

    /**
     * A null list is ignored. In that case the refresh indicator is left as it is, and the list
     * and selection do not change.
     */
    fun onDataLoaded(fragment: YUNFENGZD, formatList: MutableList<PhotoDaoBean>?) {
        if (formatList != null) {
            fragment.findViewCached<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
            fragment.documentList = formatList
            // documentList and formatList are the same list here, so this sort and the reverse
            // below both apply to it. The result is descending by createTime, e.g. keys 1, 3, 2
            // become 3, 2, 1, which matches sortType 0.
            formatList.sortWith { photoDaoBean, otherData ->
                compareValues(photoDaoBean.createTime, otherData.createTime)
            }
            // The top level is assumed here. currentList and the adapter are pointed at the new
            // records whatever folderLevel is. resetState and onRefresh only start a query at
            // level 0.
            fragment.documentList.reverse()
            fragment.currentList = fragment.documentList
            fragment.adapter.setNewData(fragment.currentList)
            // Selection is cleared because the rows are new objects and old selections would not
            // match them.
            fragment.adapter.setAllSelected(false)
        }
    }


    /**
     * The nested lists, indexes and list references are all dropped before the reload, so nothing
     * from a previous level outlives the new data. The UI returns to the top-level bar with the
     * add button shown.
     */
    private fun resetState() {
        isRefreshing = true
        folderList = mutableListOf()
        childTwoList = mutableListOf()
        folderLevel = 0
        selectedIndex = 0
        selectedCount = 0
        currentList = mutableListOf()
        documentList = mutableListOf()
        findViewCached<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        findViewCached<LinearLayout>(R.id.ly_search).visibility = View.GONE
        findViewCached<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        findViewCached<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        findViewCached<TextView>(R.id.tv_back_level).visibility = View.GONE
        findViewCached<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
        refreshDocuments()
    }


    /**
     * Built on first access, which must happen while the fragment is attached, because it needs
     * the activity.
     */
    val adapter: YUNFENGVI by lazy { YUNFENGVI(requireActivity()) }

    //根据当前层级返回对应列表
    val displayList: MutableList<PhotoDaoBean>
        get() {
            // The getter has a side effect: it also stores the chosen list in currentList. Because
            // it returns the list itself, not a copy, callers that edit it change the level's data
            // directly.
            when (folderLevel) {
                0 -> {
                    currentList = documentList
                }

                1 -> {
                    currentList = folderList
                }

                2 -> {
                    currentList = childTwoList
                }
            }
            return currentList
        }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefreshing = true
        // sortType goes back to 0, matching the newest-first order that onDataLoaded applies to
        // the reloaded records.
        sortType = 0
        if (folderLevel == 0) {
            requireActivity().showLoadingOf { refreshDocuments() }
        } else {
            // Below the top level there is nothing to query, so the pull indicator is stopped at
            // once.
            findViewCached<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
        }
        findViewCached<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        findViewCached<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        findViewCached<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        findViewCached<LinearLayout>(R.id.ly_search).visibility = View.GONE
    }

    /**
     * Maps view ids to views found in the current fragment view. A missing view is not cached, so
     * later calls look it up again.
     */
    private val viewCache = mutableMapOf<Int, View>()

    //查找并缓存控件
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T {
        var found = viewCache[id]
        if (found == null) {
            found = view?.findViewById(id)
            if (found != null) {
                viewCache[id] = found
            }
        }
        return found as T
    }

    /**
     * The cache is cleared when the view is destroyed, so a recreated view is never served views
     * from the old one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun clearViewCache() {
        viewCache.clear()
    }
}
