/*
 * Shows a folder picker dialog for saving or moving a document, across up to three folder levels.
 * Root folders come from the view model's photoList LiveData, filtered to entries flagged as
 * folders. Deeper levels are not separate rows: each is a Gson JSON list held in its parent's
 * fileDaoBeans string and parsed when that parent is tapped. The level field and the selected
 * positions decide which list the adapter gets, what the title says and what the save button
 * passes to SaveListener. initView must run setupViews once the view exists, because every step
 * reads views through requireView.
 */
package com.obdator.ocrtextedit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rh.scan.yunfeng.R
import com.ryfhfd.ffggvc.FolderAdapter
import com.app.install.FileViewModel
import com.alsalix.cbxgfg.ccvvbb.HostActivity

import scanapp.data.bean.PhotoDaoBean
import core.common.utils.SingleClick
import com.widget.dialog.EditDialog
import common.util.tools.ToastUtil

/**
 * The type argument only changes behaviour in two cases: 1 turns the save button into a plain
 * close, and 2 switches the title wording to moving.
 */
class SaveFolderDialog(
    val mContext: Context,
   val mViewModel: FileViewModel,
    type: Int = 0
) :
    BaseFolderDialog() {
    /**
     * Created in setupViews before observeFolders runs, because onFoldersLoaded hands rootFolders
     * to it.
     */
    private lateinit var adapter: FolderAdapter
    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds the whole loaded list, documents included, while rootFolders keeps only the folders.
     */
    private var allFolders: List<PhotoDaoBean>? = null

    /**
     * Changes only through item taps, which go down a level, and the back button, which goes up
     * one.
     */
    private var level = 0 //0 根目录, 1 二级, 2 三级
    private var rootFolders: MutableList<PhotoDaoBean> =
        mutableListOf<PhotoDaoBean>() //二级所属的一级文件夹
    private var subFolders: MutableList<PhotoDaoBean> = mutableListOf() //二级文件夹
    private var childFolders: MutableList<PhotoDaoBean> =
        mutableListOf<PhotoDaoBean>() //三级文件夹
    /**
     * The decoded child list of the selected root, documents and folders together; subFolders
     * keeps only its folders. This is the list written back as JSON, so documents in the root
     * survive when a folder is added.
     */
    private var parsedSubFolders: MutableList<PhotoDaoBean> = mutableListOf()
    private var selectedRootPos = 0 //当前所属的一级文件夹
    /**
     * An index into subFolders, the folders-only list shown at level 1, not into parsedSubFolders.
     */
    private var selectedChildPos = 0 //当前所属的二级文件夹

    override val layoutId: Int
        get() = R.layout.yunfeng_save_folder

    /**
     * Drops the window title and applies the dialog style before the view is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.zheye_dialog_style)

    }

    /**
     * Wires every button and the item click, then starts the root folder load; it needs the
     * inflated view, so it is called from initView.
     */
    fun setupViews() {
        // Both lists start empty because onFoldersLoaded appends to rootFolders instead of
        // replacing it.
        rootFolders = mutableListOf()
        subFolders = mutableListOf()

        // 关闭按钮
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { v: View? ->
            this.onCloseClick(
                v!!
            )
        }


        // Must come before observeFolders, since the load callback passes data to this adapter.
        adapter = FolderAdapter(mContext)
        observeFolders()

        if (this.type == 2) {
            requireView().findViewById<TextView>(R.id.tv_title).text = "移动至所有文档"
        }

        SingleClick
            .onSingleClick(requireView().findViewById<TextView>(R.id.tv_new_create), object :
                SingleClick.OnSingleClickListener {
                override fun onClick() {
                    //新建文件夹弹窗
                    val newFolderDialog =
                        EditDialog(
                            mContext as Activity,
                            "新建文件夹",
                            "新建文件夹"
                        )

                    //新建文件夹
                    newFolderDialog.setListener(object :
                        EditDialog.OnConfirmListener {
                        @SuppressLint("SuspiciousIndentation")
                        override fun onConfirm(content: String) {
                            // Only an empty name is rejected here; a name made only of spaces
                            // passes isEmpty.
                            if (content.isEmpty()) {
                                ToastUtil.show("文件夹名称不能为空")
                                return
                            }
                            // Nothing is created unless the context is HostActivity, and nothing
                            // is created at level 2, where the button is also disabled.
                            if (mContext is HostActivity) {
                                //新建一级文件夹
                                if (level == 0) {
                                    val newFolder: PhotoDaoBean = PhotoDaoBean()
                                    newFolder.setIsFolder(true)
                                    newFolder.setName(content)
                                    newFolder.setCreateTime(System.currentTimeMillis())
                                    newFolder.setLevel(0)
                                    // An empty child string is what onItemClick treats as a root
                                    // with no children.
                                    newFolder.setFileDaoBeans("")

                                    showLoadingDialog()

                                    // The tag passed here is the one the observer below waits for,
                                    // so updates with other tags are ignored.
                                    mViewModel.insertFile(newFolder, "dialog_insert")
                                    mViewModel.statusMessage.observe(this@SaveFolderDialog) { status: String ->
                                        if ("dialog_insert" == status) {
                                            // Cleared before reloading because onFoldersLoaded
                                            // appends; without this every root would be listed
                                            // twice after an insert.
                                            rootFolders = mutableListOf()
                                            observeFolders()
                                            requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                                                .visibility = View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                                View.GONE
                                            loadingDialog?.dismiss()
                                        }
                                    }
                                } else if (level == 1) {
                                    val newFolder: PhotoDaoBean = PhotoDaoBean()
                                    newFolder.setIsFolder(true)
                                    newFolder.setName(content)
                                    newFolder.setCreateTime(System.currentTimeMillis())
                                    // subFolders feeds the visible list, while parsedSubFolders is
                                    // what gets serialized.
                                    newFolder.setLevel(1)
                                    // The new second-level folder is kept in memory in both lists.
                                    // The whole parsed list (the root's folders and documents)
                                    // is then written as JSON into the parent root folder's
                                    // childJson. Only that root row is updated in storage.
                                    subFolders.add(newFolder)
                                    parsedSubFolders.add(newFolder)

                                    // For example, a root whose JSON held one document and one
                                    // folder becomes a three-entry JSON array after this line.
                                    rootFolders[selectedRootPos].setFileDaoBeans(Gson().toJson(parsedSubFolders))
                                    showLoadingDialog()

                                    mViewModel.updateFile(
                                        rootFolders[selectedRootPos],
                                        "dialog_update"
                                    )
                                    mViewModel.statusMessage.observe(this@SaveFolderDialog) { status: String ->
                                        if ("dialog_update" == status) {
                                            requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                                                .visibility = View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                                View.GONE
                                            // The new entry was added to subFolders in place, so a
                                            // redraw shows it without parsing the root again.
                                            adapter.notifyDataSetChanged()
                                            loadingDialog?.dismiss()
                                        }
                                    }
                                }
                            }
                        }


                    })
                    newFolderDialog.show()
                }
            })

        //保存目标文件夹
        SingleClick
            .onSingleClick(requireView().findViewById<TextView>(R.id.tv_save), object :
                SingleClick.OnSingleClickListener {
                override fun onClick() {
                    // Type 1 never saves. At level 0 the document is its own row, folders or not;
                    // the id passed is the root's at selectedRootPos (0 or the last root opened),
                    // or 0 while there is no root folder. The dialog closes in every case.
                    if (type != 1) {
                        if (saveListener != null) {
                            saveListener!!.onSave(
                                rootFolders.getOrNull(selectedRootPos)?.getId() ?: 0,
                                rootFolders,
                                level,
                                selectedRootPos,
                                selectedChildPos,
                                parsedSubFolders,
                                childFolders
                            )
                        }
                    }
                    dismiss()
                }
            })



        //向上一级
        SingleClick
            .onSingleClick(requireView().findViewById<TextView>(R.id.tv_back_level), object :
                SingleClick.OnSingleClickListener {
                // The level 1 check runs before the level 2 check on purpose. Starting at 1, the
                // first block sets 0, so the second block is skipped. Starting at 2, only the
                // second block runs and sets 1. Each press therefore climbs exactly one level.
                override fun onClick() {
                    if (level == 1) {
                        //1级到根目录
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_title).text =
                            "文档保存至'所有文档'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text =""
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                            View.GONE

                        if (rootFolders.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.GONE
                            // Goes back to the roots already in memory; no reload happens.
                            adapter.ሳደጣደሳራ(rootFolders)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.VISIBLE
                        }
                        level = 0
                    }
                    if (level == 2) {
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_title).text =
                            "文档保存至'" + rootFolders[selectedRootPos].getName() + "'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                            rootFolders[selectedRootPos].getName().toString()
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility =
                            View.GONE
                        if (subFolders.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.GONE
                            // Reuses the subFolders parsed when the root was opened, so any folder
                            // added at level 1 is still there.
                            adapter.ሳደጣደሳራ(subFolders)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.VISIBLE
                        }
                        level = 1
                    }
                }
            })

        //选择文件夹的回调
        adapter.ራሳሳጣሳራደደደራ()
        { adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int ->
            this.onItemClick(
                adapter!!, view!!, i
            )
        }
    }

    /**
     * i is the position in the list on screen. At level 0 it opens root i and shows that root's
     * folders. At level 1 it picks subfolder i and loads its contents. Taps at any other level
     * only disable creation and show the empty view.
     */
    private fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        //当数据长度大于0
        if (rootFolders.size > 0) {
            //选择当前选中一级文件夹
            if (level == 0) {
                selectedRootPos = i
                level = 1
                requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    "文档保存至'" + rootFolders[i].getName() + "'"
                requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                    rootFolders[i].getName().toString()
                requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                // Reset so the folders of a root opened earlier don't carry over into this one.
                subFolders = mutableListOf()
                parsedSubFolders = mutableListOf()

                if (rootFolders[i].getFileDaoBeans() != null && rootFolders[i].getFileDaoBeans()
                        .isNotEmpty()
                ) {
                    // 定义 PhotoDaoBean 的列表类型
                    val listType = object : TypeToken<List<PhotoDaoBean>>() {}.type
                    // Gson builds a list of PhotoDaoBean from the stored array; text that is not
                    // valid JSON makes Gson throw.
                    val list: MutableList<PhotoDaoBean> = Gson().fromJson(
                        rootFolders[i].getFileDaoBeans(),
                        listType
                    )
                    for (i2 in 0 until list.size) {
                        // Only folders go on screen; documents stay in parsedSubFolders so they
                        // are written back unchanged.
                        if (list[i2].isFolder()) subFolders.add(list[i2])
                    }
                    parsedSubFolders = list
                }
                if (subFolders.size > 0) {
                    //有文件夹
                    requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                } else {
                    //没有文件夹
                    requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                        View.VISIBLE
                }
                //展示二级数据
                adapter.ሳደጣደሳራ(subFolders)
            } else if (level == 1) {
                // Valid only because the list shown at level 1 is subFolders.
                selectedChildPos = i
                level = 2

                // Creating is switched off at level 2, so this dialog makes folders at only two
                // levels.
                requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    "文档" + (if (this.type == 2) "移动" else "保存") + "至'" + rootFolders[selectedRootPos].getName() + ">" + subFolders[selectedChildPos].getName() + "'"
                requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                    rootFolders[selectedRootPos].getName().toString()
                requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_child_title_tip).text =
                    subFolders[selectedChildPos].getName().toString()

                requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                // At level 2 the list is hidden. The contents go into childFolders, which is only
                // passed to onSave.
                requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                childFolders = mutableListOf<PhotoDaoBean>()

                if (subFolders[selectedChildPos].getFileDaoBeans() != null && subFolders[selectedChildPos].getFileDaoBeans()
                        .isNotEmpty()
                ) {
                    // 定义 PhotoDaoBean 的列表类型
                    val listType = object : TypeToken<List<PhotoDaoBean>>() {}.type
                    val list: MutableList<PhotoDaoBean> = Gson().fromJson(
                        subFolders[selectedChildPos].getFileDaoBeans(),
                        listType
                    )
                    //放入待显示的列表
                    for (i3 in list) {
                        // Every entry is kept, documents as well as folders.
                        childFolders.add(i3)
                    }
                }
            } else {
                // Reached only by a tap at level 2, which the hidden list makes unlikely.
                requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = false
                requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Assigned once in init from the constructor argument of the same name.
     */
    val type: Int

    /**
     * When it is null, the save button only closes the dialog.
     */
    var saveListener: SaveListener? = null

    init {
        this.type = type
    }

    /**
     * One LoadingDialog is created lazily and reused, so repeated inserts or updates don't pile up
     * instances; it is shown on this dialog's child fragment manager.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(mContext, 1)
        }
        loadingDialog!!.showDialog(childFragmentManager)
    }

    /**
     * A null result is ignored. Otherwise the folder entries are appended to rootFolders and
     * handed to the adapter. The adapter is attached to the RecyclerView only when at least one
     * root exists; with none, the empty view from the layout stays visible.
     */
    private fun onFoldersLoaded(folders: List<PhotoDaoBean>?) {
        if (folders != null) {
            this.allFolders = folders

            for (folderItem in folders) {
                if (folderItem.isFolder()) {
                    this.rootFolders.add(folderItem)
                }
            }
            this.adapter.ሳደጣደሳራ(this.rootFolders)

            //获取到数据后的刷新
            if (rootFolders.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                // Attaching here, and not in setupViews, means the list is first bound after data
                // arrives.
                requireView().findViewById<RecyclerView>(R.id.ry_save_index).adapter = adapter
            }
        }
    }

    fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Replaces photoList with a fresh LiveData, starts the load, then observes with this dialog as
     * lifecycle owner. LiveData delivers its latest value to a new active observer, so a value set
     * during loadFiles still reaches onFoldersLoaded.
     */
    fun observeFolders() {
        if (mContext is HostActivity) {
            mViewModel.photoList = MutableLiveData()
            mViewModel.loadFiles()
            mViewModel.photoList.observe(this) { folders: List<PhotoDaoBean>? ->
                this.onFoldersLoaded(
                    folders
                )
            }
        }
    }

    /**
     * The base class calls this with the inflated view, which is the point where requireView is
     * usable for setupViews.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        this.setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives the chosen target as raw state rather than a resolved folder. folderId is the id of
     * the root at rootPos, or 0 when there is no root. level tells which of the lists apply: the
     * roots at 0, parsedSubFolders from the open root at 1, and childFolders of the subfolder at
     * childPos at 2.
     */
    interface SaveListener {
        fun onSave(
            folderId: Int, selectFolder: MutableList<PhotoDaoBean>, level: Int,
            rootPos: Int, childPos: Int, parsedSubFolders: MutableList<PhotoDaoBean>,
            childFolders: MutableList<PhotoDaoBean>
        )
    }
}
