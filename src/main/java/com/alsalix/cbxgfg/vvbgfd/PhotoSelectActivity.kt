/*
 * Lets the user pick images from device storage, writes a compressed copy of each chosen one to a
 * new file, and returns the new paths to the caller inside a Photo result. Intent extras read in
 * initView set the content type and the picking limit. Once storage permission is granted, the
 * MediaStore scan fills photos, which ChooseAdapter shows and whose choose flags it toggles.
 * selectedCount is kept in step with those flags by the click listener, and compressSelected uses
 * it to know when the output list is complete before returnResult sets the result and finishes.
 */
package com.alsalix.cbxgfg.vvbgfd

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dhfhch.xxxccvv.PhotoItem
import com.rh.scan.yunfeng.R
import com.ryfhfd.ffggvc.ChooseAdapter
import com.alsalix.cbxgfg.dddffcvc.BaseActivity
import com.yhjmkn.nmkjhg.Photo
import com.obdator.ocrtextedit.LoadingDialog
import androidx.lifecycle.ViewModel
import core.common.utils.SingleClick
import common.core.utils.DateUtils
import common.util.tools.ViewUtil
import common.util.tools.SpUtil.put
import common.util.tools.ToastUtil.show as showToast
import common.media.utils.file.FileUtils
import common.permission.util.PermissionHelper.requestPermission as askPermission
import common.permission.utils.attachFragment
import common.permission.utils.compressImage
import common.permission.util.PermissionHelper.request as runWithPermission
import common.permission.util.PermissionHelper.storagePermissions
import java.io.File

class PhotoSelectActivity : BaseActivity<ViewModel>() {
    override fun getLayoutId(): Int {
        return 2131427363
    }

    override fun loadData() {

    }

    /**
     * Number of photos marked chosen, counted up and down by the click listener rather than
     * recounted from photos; compressSelected compares outputPaths.size against it.
     */
    private var selectedCount = 0
    /**
     * Limit passed in by the caller, applied only when the isagin extra is non-zero.
     */
    private var selectorQuota = 0

    /**
     * Decides both the single-pick rule in the click listener and the header text in returnResult.
     */
    private var contentType: Int = 0
    private var busy: Boolean = false
    private var loadingDialog: LoadingDialog? = null

    /**
     * compressSelected runs only from askPermission's callback, so compression starts only after
     * that request.
     */
    fun requestPermission() {
        askPermission(this) { compressSelected() }
    }


    /**
     * Posted to the main thread because compressSelected calls it during its loop. The dialog is
     * updated only while it is showing, e.g. 2 out of a selectedCount of 5.
     */
    private fun postProgress(count: Int) {
        runOnUiThread {
            if (loadingDialog != null && loadingDialog!!.getDialog() != null && loadingDialog!!.getDialog()!!.isShowing) {
                loadingDialog!!.updateProgress(count, selectedCount)
            }
        }
    }

    var photos: MutableList<PhotoItem> = mutableListOf()
    private val adapter by lazy { ChooseAdapter(this)}
    private var cardType: String? = null
    private var outputPaths: MutableList<String> = mutableListOf()

    /**
     * Rebuilds photos from scratch from every external image row. A path is kept only when the
     * text after its last dot, lower-cased, is jpg, jpeg, png or bmp and the file still exists.
     * For example, "/a/IMG.JPG" gives "jpg" and is kept, while a path with no dot yields the whole
     * path as its extension and is dropped.
     */
    private fun loadPhotosFromMediaStore(context: Context) {
        photos.clear()
        val mCursor: Cursor?
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        mCursor = mContentResolver.query(mImageUri, null, null, null, null)
        // Reads as (count or 0) <= 0; an empty or absent cursor returns early only below
        // ICE_CREAM_SANDWICH, otherwise the loop below runs.
        if (mCursor?.getCount() ?: 0 <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mCursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }

        var info: PhotoItem
        while (mCursor!!.moveToNext()) {
            //获取图片的路径
            val mImagePath =
                mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            var extension = mImagePath.substring(mImagePath.lastIndexOf(".") + 1, mImagePath.length)
            var lowerExtension: String = extension.lowercase()

            if ((lowerExtension == "jpg" || lowerExtension == "png" || lowerExtension == "jpeg" || lowerExtension == "bmp") && File(
                    mImagePath
                ).exists()
            ) {
                info = PhotoItem()
                info.path = mImagePath
                photos.add(info)
            }
        }
        try {
            mCursor?.close()
        } catch (e: Exception) {
        }
        // The adapter is attached and given the list only after the scan has filled it.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = adapter
        adapter.setData(photos)
    }

    /**
     * Upper bound on chosen photos when several may be picked; it stays 20 unless initView changes
     * it.
     */
    private var cardTypeMaxPic = 20

    /**
     * A non-zero value makes the caller's selectorQuota replace the cap chosen from cardType.
     */
    private var isagin_intent = 0
    override fun initView(savedInstanceState: Bundle?) {
        // 标记第一次使用
        put("isFirst", true)


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The isagin override comes after the cardType mapping, so it wins when both are present.
        intent?.run {
            contentType = getIntExtra("contentType", 0)
            selectorQuota = getIntExtra("isSelectorqNumber", 0)
            isagin_intent = getIntExtra("isagin", 0)

            val temp: String? = getStringExtra("cardType")
            temp?.let {
                cardType = it
                // Some named card types cap at 2, the rest at 20. A cardType not listed keeps the
                // current cap.
                when (cardType) {
                    "户口本" -> cardTypeMaxPic = 20
                    "户口本(双拼)" -> cardTypeMaxPic = 2
                    "卡证" -> cardTypeMaxPic = 20
                    "卡证(双拼)" -> cardTypeMaxPic = 2
                    "身份证" -> cardTypeMaxPic = 2
                    "驾驶证" -> cardTypeMaxPic = 20
                    "行驶证" -> cardTypeMaxPic = 20
                    "护照" -> cardTypeMaxPic = 20
                    "银行卡" -> cardTypeMaxPic = 20
                }
            }
            if (isagin_intent != 0) {
                cardTypeMaxPic = selectorQuota;
            }
        }

        val top = findViewById<View>(R.id.ly_top_title)
        ViewUtil.adjustLayout(this, top)
        // Images are loaded only after the storage permissions are granted.
        runWithPermission(this, storagePermissions(), 0) {
            loadPhotosFromMediaStore(this)
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_photo_selector -> {
                    // These content types only take a single picture
                    if (contentType == 3 || contentType == 4 || contentType == 5 || contentType == 7 || contentType == 8) {
                        this@PhotoSelectActivity.adapter.selectSingle(position)
                        selectedCount = 1
                    } else {
                        // The cap only blocks adding a new pick. With a cap of 2 and two chosen,
                        // tapping a third shows the toast, while tapping a chosen one unselects it
                        // and the count drops to 1.
                        if (selectedCount == cardTypeMaxPic && !photos[position].isChoose && contentType != 4) {
                            showToast("最多支持选择" + cardTypeMaxPic + "张")
                        } else {
                            this@PhotoSelectActivity.adapter.changeChoose(position)
                            // Reads the flag after changeChoose has toggled it, so the count
                            // follows the new state.
                            if (photos[position].isChoose) selectedCount++ else selectedCount--
                        }
                    }
                    findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${selectedCount}张"
                }
            }
        }

        val tv_next_step = findViewById<TextView>(R.id.tv_next_step);
        SingleClick.onSingleClick(tv_next_step, object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                // At least one pick is needed, and work starts only while busy is false, going
                // through the permission request first.
                if (selectedCount > 0) {
                    if (busy == false) {
                        requestPermission()
                    }
                } else showToast(
                    "请选择图片"
                )
            }
        })
        attachFragment(findViewById<FrameLayout>(R.id.fl_container))
    }

    /**
     * Builds the result Photo. The header comes from contentType; a value outside 0 to 12 leaves
     * it empty. The title is the header plus the formatted time, and the content is cardType or
     * empty. The result is set with code 701 and the activity finishes.
     */
    private fun returnResult() {
        var header: String = ""
        var title: String = ""
        var content: String = ""
        when (contentType) {
            0 -> {
                header = "文档扫描"
            }
            1 -> {
                header = "电子证件"
            }
            2 -> {
                header = "文字提取"
            }
            3 -> {
                header = "红酒识别"
            }
            4 -> {
                header = "二维码扫描"
            }
            5 -> {
                header = "格式转换"
            }
            6 -> {
                header = "拍照翻译"
            }
            7 -> {
                header = "车辆合格证识别"
            }
            8 -> {
                header = "地标识别"
            }
            9 -> {
                header = "车型识别"
            }
            10 -> {
                header = "印章识别"
            }
            11 -> {
                header = "营业执照"
            }
            12 -> {
                header = "添加水印"
            }
        }

        // One timestamp feeds both the title text and the Photo, so the two match.
        val currentTimeMillis = System.currentTimeMillis();
        title = header + DateUtils.formatDate(currentTimeMillis)
        content = cardType ?: ""
        val photo = Photo(
            outputPaths, header, title,
            content, 0, currentTimeMillis
        )
        val intent = Intent()
        intent.putExtra("photos", photo)
        setResult(701, intent)
        finish()
    }

    @SuppressLint("SuspiciousIndentation")
    fun compressSelected() {
        // A fresh list on each run keeps outputs from an earlier run out of this result.
        outputPaths = mutableListOf()
        if (loadingDialog == null) {
            loadingDialog =
                LoadingDialog(this)
        }
        loadingDialog!!.showDialog(supportFragmentManager)

        var count = 0;
        postProgress(count)

        // Walks photos by index. The current millis plus the index name each output file, e.g.
        // "<millis>_3.jpg", so two photos compressed in the same millisecond still get different
        // names.
        for (it in 0 until photos.size) {
            if (photos[it].isChoose) {
                // A chosen photo with an empty path or a missing file is skipped and not counted,
                // which is what can leave outputPaths short of selectedCount.
                if (photos[it].path.isNullOrEmpty().not() && File(photos[it].path).exists()) {
                    val output =
                        FileUtils.createFile(this, System.currentTimeMillis().toString() + "_" + it + ".jpg")
                    compressImage(photos[it].path!!, output.getAbsolutePath())
                    outputPaths.add(output.absolutePath)
                    count++
                    postProgress(count)
                    // The result is returned once the output count reaches selectedCount; when a
                    // skipped photo keeps it below, the files made are returned after the loop.
                    if (outputPaths.size == selectedCount) {
                        loadingDialog?.dismiss()
                        returnResult()
                    }
                }
            }
        }
        // The dialog closes either way, but a result is returned only when at least one file was
        // made; if none were, the activity stays open.
        if (outputPaths.size < selectedCount) {
            loadingDialog?.dismiss()
            if (outputPaths.isNotEmpty()) returnResult()
        }
    }
}
