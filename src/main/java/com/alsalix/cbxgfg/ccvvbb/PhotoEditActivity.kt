/*
 * Shows a saved photo document's images in a list and lets the user rename it, add or replace its
 * images, and export them as one PDF or as separate PNGs. The intent supplies a Photo and a
 * database id. observeViewModel queries that id, and handleItemLoaded finds the matching record,
 * which may be top-level (dataLevel 0) or nested one or two levels deep inside the JSON field
 * fileDaoBeans of its parents. saveImages and saveName write a change into the innermost record,
 * re-serialize each enclosing level back up to currentItem, and hand currentItem to
 * viewModel.updateFile; an observer on statusMessage then updates the screen and sets the
 * "isrefresh" flag. The companion object gives any code holding this activity access to its
 * private state and actions.
 */
package com.alsalix.cbxgfg.ccvvbb

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dhfhch.xxxccvv.PhotoItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rh.scan.yunfeng.R
import com.ryfhfd.ffggvc.ChooseAdapter
import com.ryfhfd.ffggvc.PhotoAdapter
import com.yhjmkn.nmkjhg.Photo
import com.app.install.FileViewModel
import com.alsalix.cbxgfg.dddffcvc.BaseActivity
import com.obdator.ocrtextedit.PhotoTask
import com.obdator.ocrtextedit.LoadingDialog
import common.media.utils.file.FileUtils
import core.common.utils.SingleClick
import common.util.tools.SpUtil
import common.util.tools.ViewUtil
import common.util.tools.ToastUtil
import scanapp.data.bean.PhotoDaoBean
import common.ext.util.loadAd
import common.ext.util.openMenu
import common.permission.util.PermissionHelper.storagePermissions as permissions
import common.permission.util.PermissionHelper.request
import common.ext.util.save
import common.pdf.util.PdfExporter
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * Gets its FileViewModel from Koin through createViewModel.
 */
class PhotoEditActivity : BaseActivity<FileViewModel>() {

    /**
     * Comes from the "photos" intent extra, and its images list is what gets shown, exported and
     * saved. Most methods dereference it and its images with !!, so those paths need both to be
     * non-null.
     */
    private var photo:Photo?=null

    /**
     * Read and written only through the companion accessors.
     */
    private var dataList:MutableList<PhotoItem> = ArrayList()

    /**
     * Position in childDatas of the edited record (level 1) or of its parent (level 2). It stays 0
     * when no id matches.
     */
    private var selectedIndex=0

    private val chooseAdapter by lazy {
        ChooseAdapter(this)
    }

    private val photoAdapter by lazy {
        PhotoAdapter(this)
    }

    /**
     * Created on the first showLoading and reused afterwards. handleItemLoaded and
     * handleImagesUpdate dismiss it.
     */
    private var loadingDialog: LoadingDialog?=null


    /**
     * Position of the edited record inside childTwoDatas; it is only used at dataLevel 2.
     */
    private var childIndex = 0


    /**
     * Left empty because loading starts in observeViewModel.
     */
    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_edit
    }

    override fun createViewModel(): FileViewModel {
        return getViewModel()
    }

    override fun observeViewModel() {

        // The dialog is dismissed in handleItemLoaded, whether or not the record is found.
        showLoading()
        // photoid must already hold the intent's "id" extra here, otherwise id 0 is queried.
        viewModel.queryFile(photoid)

        viewModel.currentPhoto.observe(this) { mPhotoDaoBean ->
            handleItemLoaded(mPhotoDaoBean)
        }
    }

    private var photoid = 0
    /**
     * 0 or 1 selects a rule in canAddMore, and any other value disables adding.
     */
    private var photoType: Int = 0
    private var cardType: String? = null
    /**
     * Replaced by the loaded record. Nested saves always send this top-level record, carrying the
     * re-serialized children.
     */
    private var currentItem: PhotoDaoBean = PhotoDaoBean()
    /**
     * 0 means the record is top-level, 1 means it is a child of currentItem, and 2 means it is a
     * grandchild.
     */
    private var dataLevel = 0
    /**
     * Children parsed from currentItem.fileDaoBeans. They are written back as JSON on every nested
     * save.
     */
    private var childDatas: MutableList<PhotoDaoBean> = ArrayList()
    /**
     * Grandchildren of the parent at selectedIndex, used only at dataLevel 2.
     */
    private var childTwoDatas: MutableList<PhotoDaoBean> = ArrayList()
    private var selectedCount = 0
    private var sheetDialog: PhotoTask? = null

    override fun initView(savedInstanceState: Bundle?) {


        // Both flags are set to true every time this screen opens.
        SpUtil.put("isFirst", true)
        SpUtil.put("isFirst2", true)



        ViewUtil.adjustLayout(this,findViewById<RelativeLayout>(R.id.rl_top))

        findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {

            onBackClick(it)
        }


        findViewById<TextView>(R.id.tv_right).setText("批量")
        findViewById<RecyclerView>(R.id.ry_photo).adapter = photoAdapter
        // If the extra is missing, photo stays null, dataLevel stays 0 and the list is left empty.
        intent?.let {
            photo = it.getParcelableExtra<Photo>("photos")
            photoid = it.getIntExtra("id", 0)
            photo?.let {

                // dataLevel comes from the Photo's type, while the loaded record's own type later
                // goes into photoType.
                dataLevel = it.type

                findViewById<TextView>(R.id.tv_title).setText(it.name)

                // A null or empty list leaves the adapter with whatever data it starts with.
                if (it.images != null && it.images!!.isNotEmpty()){

                    photoAdapter.setNewData(it.images)
                }
            }
        }


        findViewById<TextView>(R.id.tv_right).setOnClickListener {

            onBatchClick(it)
        }
        findViewById<TextView>(R.id.tv_left).setOnClickListener {

            onLeftClick(it)
        }

        // Each of the four bottom actions opens a menu through openMenu, with its own handler
        // built on this activity.
        SingleClick.onSingleClick(findViewById<TextView>(R.id.tv_delete), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openMenu(this@PhotoEditActivity, PhotoDeleteHandler(this@PhotoEditActivity))
            }
        })
        SingleClick.onSingleClick(findViewById<TextView>(R.id.tv_edit), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openMenu(this@PhotoEditActivity, PhotoEditHandler(this@PhotoEditActivity))
            }
        })
        SingleClick.onSingleClick(findViewById<TextView>(R.id.tv_add), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openMenu(this@PhotoEditActivity, PhotoAddHandler(this@PhotoEditActivity))
            }
        })
        SingleClick.onSingleClick(findViewById<TextView>(R.id.tv_share), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openMenu(this@PhotoEditActivity, PhotoPickLauncher(this@PhotoEditActivity))
            }
        })

        loadAd(this,findViewById<FrameLayout>(R.id.fl_container_complte))

    }



    /**
     * Export type to run on return from request 1001 when all-files access is granted; 0 means
     * nothing runs.
     */
    private var pendingRequestCode: Int = 0

    private fun showLoading() {
        if (loadingDialog == null) loadingDialog = LoadingDialog(this, 1)
        loadingDialog!!.showDialog(supportFragmentManager)
    }

    /**
     * Type 1 builds a single PDF and type 2 writes separate PNGs; any other type does nothing.
     * Both read photo.images, so both must be non-null.
     */
    private fun exportFiles(type: Int) {
        if (type == 1) {
            val fileDir = FileUtils.rootDir().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
            // The file name is the current time in milliseconds, so each export makes a new file.
            val pdfFile = File(fileDir + "/" + System.currentTimeMillis() + ".pdf")
            // Each image is passed to PdfExporter.addImage with the same path. The success toast
            // appears only on the last image, and only if the file exists, so an empty list shows
            // nothing.
            for (i in 0 until photo!!.images!!.size) {
                PdfExporter.addImage(photo!!.images!![i], pdfFile.absolutePath)
                if (i == photo!!.images!!.size - 1 && pdfFile.exists()) {
                    ToastUtil.show("保存本地成功")
                }
            }
        } else if (type == 2) {
            val dir = FileUtils.rootDir().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
            // Type 2 saves each image as its own PNG named by the current time and its index, then adds it to
            // MediaStore and asks the media scanner to index it so galleries list it.
            for (i in 0 until photo!!.images!!.size) {
                // The index keeps names distinct when several images share a millisecond, for
                // example 1234_0.png and 1234_1.png.
                val imageFileName: String = System.currentTimeMillis().toString() + "_" + i + ".png"
                // Creates the directory before the first save so that save has somewhere to write.
                if (!File(dir).exists()) {
                    File(dir).mkdirs()
                }
                val file = File(dir, imageFileName)
                save(photo!!.images!![i], file.absolutePath)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // MediaStore refuses a set _data path (API 29+), so the image is written through its new row.
                contentResolver.openOutputStream(contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!)!!.use { file.inputStream().copyTo(it) }
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file.absolutePath)
                    )
                )
            }
            // Shown once after the loop, even when there were no images.
            ToastUtil.show("保存成功")
        }
    }

    /**
     * Writes from the inside out. At level 2 the images JSON goes into childTwoDatas[childIndex],
     * that list's JSON goes into childDatas[selectedIndex].fileDaoBeans, and that list's JSON goes
     * into currentItem.fileDaoBeans. Reversing the order would store stale JSON in the outer
     * levels. If an index is out of range nothing is sent, and a loading dialog shown by the
     * caller stays open.
     */
    private fun saveImages(images: List<String>) {
        if (dataLevel == 0) {
            currentItem.images = Gson().toJson(images)
            uploadImages(currentItem)
        } else if (dataLevel == 1) {
            // Guards against a selectedIndex beyond the parsed children.
            if (childDatas.size > selectedIndex) {
                val json = Gson()
                childDatas[selectedIndex].images = json.toJson(images)
                currentItem.fileDaoBeans = json.toJson(childDatas)
                uploadImages(currentItem)
            }
        } else if (dataLevel == 2) {
            if (childTwoDatas.size > childIndex && childDatas.size > selectedIndex) {
                val json = Gson()
                childTwoDatas[childIndex].images = json.toJson(images)
                childDatas[selectedIndex].fileDaoBeans = json.toJson(childTwoDatas)
                currentItem.fileDaoBeans = json.toJson(childDatas)
                uploadImages(currentItem)
            }
        }
    }

    /**
     * Uses the same inside-out nesting as saveImages, but for the name. Each handler acts only
     * when statusMessage carries "complate_update_name".
     */
    private fun saveName(message: String) {
        if (dataLevel == 0) {
            currentItem.name = message
            viewModel.updateFile(currentItem, "complate_update_name")
            viewModel.statusMessage.observe(this, { result -> handleNameUpdate(message, result) })
        } else if (dataLevel == 1) {
            if (childDatas.size > selectedIndex) {
                childDatas[selectedIndex].name = message
                val json = Gson()
                currentItem.fileDaoBeans = json.toJson(childDatas)
                viewModel.updateFile(currentItem, "complate_update_name")
                viewModel.statusMessage.observe(this, { result -> handleNameUpdateDirect(message, result) })
            }
        } else if (dataLevel == 2) {
            if (childTwoDatas.size > childIndex && childDatas.size > selectedIndex) {
                childTwoDatas[childIndex].name = message
                val json = Gson()
                childDatas[selectedIndex].fileDaoBeans = json.toJson(childTwoDatas)
                currentItem.fileDaoBeans = json.toJson(childDatas)
                viewModel.updateFile(currentItem, "complate_update_name")
                viewModel.statusMessage.observe(this, { result -> handleNameUpdateThird(message, result) })
            }
        }
    }

    /**
     * Only the "complate_update_images" status is handled, which closes the loading dialog.
     */
    private fun uploadImages(currentImageDaoBean: PhotoDaoBean) {
        viewModel.updateFile(currentImageDaoBean, "complate_update_images")
        viewModel.statusMessage.observe(this, { message -> handleImagesUpdate(message) })
    }

    // Only ID cards, passports, household registers, bank cards and driving licences
    // may get more pages; every photo is limited to 20 images.
    private fun canAddMore(): Boolean {
        // For example, 19 images returns true and 20 returns false. A type-1 photo whose cardType
        // is not listed never gets more images.
        if (photoType == 0) {
            return photo!!.images!!.size < 20
        } else if (photoType == 1) {
            when (cardType) {
                "卡证", "护照", "户口本", "银行卡", "驾驶证" -> return photo!!.images!!.size < 20
            }
        }
        return false
    }

    /**
     * Returns from batch selection to the normal view: back arrow, title, bottom bar and main list
     * are shown, and the left text, delete button and choose list are hidden.
     */
    private fun setupTitleBar() {
        findViewById<TextView>(R.id.tv_left).text = ""
        findViewById<TextView>(R.id.tv_left).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = photo!!.name
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.VISIBLE
    }

    /**
     * exportFiles runs with the same type from the callback passed to request, with request code
     * 0.
     */
    @SuppressLint("CheckResult")
    private fun exportAsync(type: Int) {
        request(this, permissions(), 0) { exportFiles(type) }
    }

    /**
     * Leaves batch mode by restoring the normal title bar.
     */
    private fun onLeftClick(view:View){

        setupTitleBar()
    }

    private fun onBackClick(view:View){


        finish()
    }

    /**
     * The menu handler receives this activity so it can switch the screen into or out of batch
     * mode.
     */
    private fun onBatchClick(view:View){

        openMenu(this, BatchModeToggle(this))
    }



    /**
     * This method and the two below behave the same. Each marks the list for refresh and updates
     * both the in-memory name and the title.
     */
    private fun handleNameUpdate(name: String, message: String) {
        if ("complate_update_name" == message) {

            SpUtil.put("isrefresh", true)

            photo!!.name = name
            findViewById<TextView>(R.id.tv_title).text = name
        }
    }

    private fun handleNameUpdateDirect(name: String, message: String) {
        if ("complate_update_name" == message) {

            SpUtil.put("isrefresh", true)

            photo!!.name = name
            findViewById<TextView>(R.id.tv_title).setText(name)
        }
    }

    /**
     * Marks the list for refresh, closes the loading dialog and redraws the choose list.
     */
    private fun handleImagesUpdate(message: String) {
        if ("complate_update_images" == message) {
            SpUtil.put("isrefresh", true)
            loadingDialog?.dismiss()
            chooseAdapter.notifyDataSetChanged()
        }
    }

    private fun handleNameUpdateThird(name: String, message: String) {
        if ("complate_update_name" == message) {

            SpUtil.put("isrefresh", true)

            photo!!.name = name
            findViewById<TextView>(R.id.tv_title).setText(name)
        }
    }

    /**
     * A null record means it no longer exists, so the screen shows a toast and closes. Otherwise
     * the record is searched by photo.id at the depth given by dataLevel, which sets the indexes
     * and types that the save methods and canAddMore depend on.
     */
    private fun handleItemLoaded(mPhotoDaoBean: PhotoDaoBean?) {
        if (mPhotoDaoBean != null) {
            currentItem = mPhotoDaoBean
            if (dataLevel == 0) {
                photoType = currentItem.type
                cardType = currentItem.cardType
            } else if (dataLevel == 1) {
                // The TypeToken keeps the generic list type so Gson builds PhotoDaoBean elements.
                val listType = object : TypeToken<MutableList<PhotoDaoBean?>?>() {}.type
                val json = Gson()
                childDatas = if (!TextUtils.isEmpty(currentItem.fileDaoBeans)) {
                    json.fromJson(currentItem.fileDaoBeans, listType)
                } else {
                    ArrayList()
                }

                if (childDatas.size > 0) {
                    for (i in 0 until childDatas.size) {
                        if (childDatas[i].id == photo!!.id) {
                            selectedIndex = i
                            photoType = childDatas[i].type
                            cardType = childDatas[i].cardType
                            break
                        }
                    }
                }
            } else if (dataLevel == 2) {
                val json = Gson()
                val listType = object : TypeToken<MutableList<PhotoDaoBean?>?>() {}.type
                if (!TextUtils.isEmpty(currentItem.fileDaoBeans)) {
                    childDatas = json.fromJson(currentItem.fileDaoBeans, listType)
                } else {
                    childDatas = ArrayList()
                }
                if (childDatas.size > 0) {
                    // The labelled break stops both loops at the first grandchild whose id
                    // matches, leaving childTwoDatas as that parent's list.
                    outer@ for (j in 0 until childDatas.size) {
                        if (!TextUtils.isEmpty(childDatas[j].fileDaoBeans)) {
                            childTwoDatas = json.fromJson(childDatas[j].fileDaoBeans, listType)
                        }
                        if (childTwoDatas.size > 0) {
                            for (k in 0 until childTwoDatas.size) {
                                if (childTwoDatas[k].id == photo!!.id) {
                                    childIndex = k
                                    selectedIndex = j
                                    photoType = childTwoDatas[k].type
                                    cardType = childTwoDatas[k].cardType
                                    break@outer
                                }
                            }
                        }
                    }
                }
            }
            // The add button follows canAddMore, which needs photoType and cardType as set above.
            if (canAddMore()) {
                findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
            } else {

                findViewById<TextView>(R.id.tv_add).visibility = View.GONE
            }
            loadingDialog?.dismiss()
        } else {
            loadingDialog?.dismiss()
            ToastUtil.show("当前文件已被删除")
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        try {
            super.onActivityResult(requestCode, resultCode, data)

            // Result 600/601 appends the returned images to the current ones and saves the whole
            // list.
            if (requestCode == 600 && resultCode == 601) {

                data?.let {

                    val photos = it.getParcelableExtra<Photo>("photos")


                    photo?.let {

                        it.images!!.addAll(photos?.images!!)

                        photoAdapter.notifyDataSetChanged()
                        if (photo != null) {
                            showLoading()
                            val imageList: MutableList<String> = ArrayList()
                            // Copies the images so saveImages gets its own list.
                            for (i in photo!!.images!!.indices) {
                                imageList.add(photo!!.images!![i])
                            }
                            saveImages(imageList)

                            // Hides the add button once the total reaches exactly 20.
                            if (imageList.size==20){

                                findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                            }
                        }
                    }
                }
            }
            // Result 1008/1009 replaces all current images with the returned ones before saving.
            if (requestCode == 1008 && resultCode == 1009) {
                data?.let {

                    val photos = it.getParcelableExtra<Photo>("photos")

                    photo?.let {

                        it.images = ArrayList()
                        photo!!.images!!.addAll(photos?.images!!)
                        photoAdapter.setNewData(photo?.images)

                        photo?.let {
                            showLoading()
                            val imageList: MutableList<String> = ArrayList()
                            for (i in photo?.images?.indices!!) {
                                imageList.add(photo!!.images!![i])
                            }
                            saveImages(imageList)
                        }

                    }
                }
            } else if (requestCode == 1001) {
                // Applies only on API levels above R, where all-files access is checked with
                // isExternalStorageManager.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        if (pendingRequestCode != 0) {
                            exportFiles(pendingRequestCode)
                        }
                    }
                }
            }
        }catch (e:Exception){

        }

    }

    /**
     * Gives any code holding this activity access to its private fields and methods.
     */
    companion object {
        fun getChooseAdapter(activity: PhotoEditActivity) = activity.chooseAdapter
        fun setSelectedCount(activity: PhotoEditActivity, count: Int) { activity.selectedCount = count }
        fun getSelectedCount(activity: PhotoEditActivity) = activity.selectedCount
        fun setDataList(activity: PhotoEditActivity, list: MutableList<PhotoItem>) { activity.dataList = list }
        fun getDataList(activity: PhotoEditActivity) = activity.dataList
        fun getPhoto(activity: PhotoEditActivity) = activity.photo
        fun setSheetDialog(activity: PhotoEditActivity, dialog: PhotoTask?) { activity.sheetDialog = dialog }
        fun getSheetDialog(activity: PhotoEditActivity) = activity.sheetDialog
        /**
         * Type 1 exports a PDF and type 2 exports PNGs, after the storage permission request.
         */
        fun startExport(activity: PhotoEditActivity, type: Int) = activity.exportAsync(type)
        fun saveName(activity: PhotoEditActivity, name: String) = activity.saveName(name)
        fun getPhotoType(activity: PhotoEditActivity) = activity.photoType
        fun getCardType(activity: PhotoEditActivity) = activity.cardType

        // Shows the photo's images as they now stand and stores them, as the 1008 result does.
        fun storeImages(activity: PhotoEditActivity) {
            activity.photoAdapter.setNewData(activity.photo!!.images)
            activity.showLoading()
            activity.saveImages(ArrayList(activity.photo!!.images!!))
        }
    }
}
