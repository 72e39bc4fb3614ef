/*
 * Capture screen: initView reads the launch extras into contentType, isAgin, selectorNumber and
 * cardType, then binds each control to an action object built with this activity, which calls back
 * into the public setters and helpers below. selectedIndex, contentType and isAgin decide which
 * tab is coloured and whether the card list or the camera area shows, redrawn through
 * updateUiForMode. Leaving or switching mode is confirmed first through a ConfirmDialog.
 */
package com.obmeren.camera.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alsalix.cbxgfg.dddffcvc.BaseActivity
import com.alsalix.cbxgfg.vvbgfd.ConfirmDialog
import com.alsalix.cbxgfg.vvbgfd.PhotoPreviewActivity
import com.app.install.FileViewModel
import com.lanvarix.xxswaz.GetFuncationDataCall
import com.lanvarix.xxswaz.YUNFENHBG
import com.rh.scan.yunfeng.R
import com.yhjmkn.nmkjhg.Photo
import common.permission.util.PermissionHelper
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The capture screen. Extras: contentType, isagin, isSelectorqNumber, cardType. The camera is a
 * stand-in that takes no picture; pages come from the album (700 -> 701). With isagin 0 they go on
 * to the preview, otherwise they are returned as 601 under "photos".
 */
class CameraActivity : BaseActivity<FileViewModel>() {

    var imageCapture: ImageCapture? = null
    var contentType = 0
        private set
    /**
     * Also decides the start tab and whether the card list can show; see initView and
     * resetCardPanel.
     */
    var isAgin = 0
    var selectorNumber = 0
    var cardType: String? = null
        private set
    /**
     * Index of the coloured function tab; a tap on that tab opens no dialog.
     */
    private var selectedIndex = 0
    /**
     * Every read and write goes through the LightIconObserver delegate, starting at
     * FLASH_MODE_OFF.
     */
    private var flashMode: Int by LightIconObserver(ImageCapture.FLASH_MODE_OFF, this)
    val adapter by lazy { CardTypeAdapter() }
    val orientationListener by lazy { CameraOrientationListener(this) }
    /**
     * A second view model beside viewModel, taken from Koin on first use; it supplies the tab
     * names.
     */
    private val functionViewModel by lazy { getViewModel<YUNFENHBG>() }

    override fun getLayoutId() = R.layout.camera_main

    override fun createViewModel(): FileViewModel = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        contentType = intent.getIntExtra("contentType", 0)
        isAgin = intent.getIntExtra("isagin", 0)
        selectorNumber = intent.getIntExtra("isSelectorqNumber", 0)
        cardType = intent.getStringExtra("cardType")
        // A repeat capture always starts on tab 0; e.g. contentType 2 gives tab 2 on a first
        // capture but tab 0 when isagin is 1.
        selectedIndex = if (isAgin == 0) contentType else 0
        findViewById<RecyclerView>(R.id.ry_card_type).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.ry_card_type).adapter = adapter
        // The tapped card's position goes to a PhotoTypeSelectAction built fresh for each tap.
        adapter.setOnItemClickListener { _, _, position -> PhotoTypeSelectAction(this, position).invoke() }
        onClick(R.id.iv_back) { showModeChoice(4, selectedIndex) }
        onClick(R.id.iv_cameta_light, FlashToggleAction(this))
        onClick(R.id.iv_cameta_gril, GridToggleAction(this))
        onClick(R.id.rb_take_one, CaptureModeSingleAction(this))
        onClick(R.id.rb_take_more, CaptureModeMultiAction(this))
        onClick(R.id.tv_album, RequestPhotoPickerPermissionAction(this))
        onClick(R.id.tv_card_album, RequestPhotoPickerPermissionFromCardAction(this))
        onClick(R.id.tv_card_back) {
            // resetCardPanel shows the card list again for first-capture card content, and hiding
            // the camera area leaves only that list.
            resetCardPanel()
            findViewById<View>(R.id.ly_camera).visibility = View.GONE
        }
        // Draws the start state before any tabs exist; showFunctions draws again once names
        // arrive.
        updateUiForMode(selectedIndex)
        // Request code 1: the action runs now if the camera is already granted, else it waits in
        // PermissionHelper under that code.
        PermissionHelper.request(this, arrayOf(Manifest.permission.CAMERA), 1, BindCameraAction(this))
    }

    override fun observeViewModel() {
        viewModel.cardTypes.observe(this) { adapter.setNewData(it.toMutableList()) }
        functionViewModel._fileNames.observe(this) { showFunctions(it) }
        viewModel.getCardType()
        GetFuncationDataCall(functionViewModel, isAgin, contentType).call()
    }

    override fun onResume() {
        super.onResume()
        orientationListener.enable()
    }

    override fun onPause() {
        super.onPause()
        orientationListener.disable()
    }

    private fun onClick(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }

    /** A tap on another function tab (mode 0) or on back (mode 4) is confirmed first. */
    private fun showModeChoice(mode: Int, position: Int) {
        val dialog = ConfirmDialog(this, "提示", if (mode == 4) "确定退出拍摄吗？" else "确定切换拍摄模式吗？")
        dialog.setOnConfirmListener(CameraConfirmListener(mode))
        dialog.setModeListener(CaptureModeChoiceListener(mode, this, position))
        dialog.show()
    }

    private fun showFunctions(names: List<String>) {
        val tabs = findViewById<LinearLayout>(R.id.ly_function)
        // Clearing first keeps a repeated list emission from doubling the tabs.
        tabs.removeAllViews()
        names.forEachIndexed { i, name ->
            tabs.addView(TextView(this).apply {
                text = name
                setPadding(24, 0, 24, 0)
                // selectedIndex is read at tap time, not when the tab is built, so it follows
                // later setSelectedIndex calls.
                setOnClickListener { if (i != selectedIndex) showModeChoice(0, i) }
            })
        }
        updateUiForMode(selectedIndex)
    }

    fun bindCamera() {
        imageCapture = ImageCapture().also { it.flashMode = readFlashMode() }
    }

    fun readFlashMode() = flashMode

    fun applyFlashMode(mode: Int) {
        flashMode = mode
    }

    /** 2 is single shot (chosen as mode 1), 1 multi shot (mode 3 on the card screen, else 2). */
    fun applyCaptureMode(mode: Int) {
        // E.g. mode 1 with contentType 0 calls showModeChoice(2, selectedIndex); with contentType
        // 1 it uses 3.
        showModeChoice(if (mode == 2) 1 else if (contentType == 1) 3 else 2, selectedIndex)
    }

    /** Hides the card back label; the card list shows only for card content (1). */
    fun resetCardPanel() {
        findViewById<View>(R.id.tv_card_back).visibility = View.GONE
        // A repeat capture never shows the card list, even for card content.
        findViewById<View>(R.id.ly_card).visibility = if (contentType == 1 && isAgin == 0) View.VISIBLE else View.GONE
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setContentType(type: Int) {
        contentType = type
    }

    fun setCardType(type: String) {
        cardType = type
    }

    /** Marks the tab at position; card content shows the card list until a card is chosen. */
    fun updateUiForMode(position: Int) {
        val tabs = findViewById<LinearLayout>(R.id.ly_function)
        // Every child is cast to TextView, which holds because showFunctions adds only TextViews.
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(getColor(if (i == position) R.color.text_checked else R.color.text_unchecked))
        }
        resetCardPanel()
        // ly_card was just set by resetCardPanel, so exactly one of the card list and camera area
        // shows; e.g. contentType 1 on a first capture hides the camera.
        findViewById<View>(R.id.ly_camera).visibility =
            if (findViewById<View>(R.id.ly_card).visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val photo = data?.getParcelableExtra<Photo>("photos")
        // Any other request, result or a missing photo returns without finishing, leaving the
        // screen open.
        if (requestCode != 700 || resultCode != 701 || photo == null) return
        if (isAgin == 0) {
            startActivity(Intent(this, PhotoPreviewActivity::class.java).putExtra("photos", photo)
                .putExtra("contentType", contentType).putExtra("cardType", cardType))
        } else {
            setResult(601, Intent().putExtra("photos", photo))
        }
        // Both branches close this screen; on the preview path no result is set for the caller.
        finish()
    }
}
