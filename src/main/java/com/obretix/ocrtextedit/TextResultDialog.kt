/*
 * Shows recognized text results one page at a time in an editable field, lets the user step
 * between pages, copy or share the current text, toggle a content panel, and finish. currentIndex
 * is a 1-based page position shared by the paging handlers, updateNavigationState and the text
 * watcher. The watcher writes every edit back into the current WordsResultBean, so edits survive
 * paging and stay in the list. bindListeners reads the inflated view, so it must run only once
 * that view exists. Choices are reported to listener as integer codes 0, 1, 3 and 4.
 */
package com.obretix.ocrtextedit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ocrresult.bean.WordsResultBean
import com.rh.scan.yunfeng.R

import com.obdator.ocrtextedit.BaseFolderDialog
import common.permission.util.PermissionHelper
import common.util.tools.ToastUtil
import common.util.tools.SpUtil
import appbase.share.util.text.ShareUtil

/**
 * wordsResults is public and mutable, and may be null; when it is null, only back, copy, share and
 * complete get click handlers.
 */
class TextResultDialog(
    private val activity: Activity,
    var wordsResults: List<WordsResultBean>?,
) : BaseFolderDialog() {

    /**
     * 1-based, so the shown entry is wordsResults[currentIndex - 1]; with three results it runs 1
     * to 3 and the label reads "2/3" on the second page.
     */
    private var currentIndex = 1

    interface OnOptionListener {
        /**
         * 0 返回
         * 1 识别完成
         * 3 上一张
         * 4 下一张
         */
        fun onOptionSelected(option: Int)
    }

    /**
     * Option codes go nowhere while this is null, and completion then does nothing at all, not
     * even dismissing.
     */
    var listener: OnOptionListener? = null

    override val layoutId: Int get() {
        return R.layout.dialog_text_result_layout
    }

    /**
     * bindListeners calls requireView, so it depends on the view already existing at this point.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindListeners()
    }

    private fun onBackClick(view: View) {
        listener?.onOptionSelected(0)
    }

    /**
     * The index is lowered before anything reads it; only the disabled state set by
     * updateNavigationState at index 1 keeps it from dropping to 0.
     */
    private fun onPrevClick(it: View) {
        currentIndex--
        requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$currentIndex/${wordsResults!!.size}"
        // setText also fires the text watcher, which then stores the trimmed text back into the
        // newly current entry.
        requireView().findViewById<EditText>(R.id.et_content).setText(wordsResults!![currentIndex - 1].words)  // 使用 setText
        updateNavigationState()
        listener?.onOptionSelected(3)
    }

    /**
     * Mirror of onPrevClick: disabling the next button at index == size is what keeps the index
     * within the list.
     */
    private fun onNextPhotoClick(it: View) {
        currentIndex++
        requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$currentIndex/${wordsResults!!.size}"
        requireView().findViewById<EditText>(R.id.et_content).setText(wordsResults!![currentIndex - 1].words)  // 使用 setText
        updateNavigationState()
        listener?.onOptionSelected(4)
    }

    /**
     * The selected flag on the check label is the toggle state; when selected, ly_content is
     * hidden and the label and icon switch.
     */
    private fun onCheckPhotoClick(it: View) {
        requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected = !requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected
        if (requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected) {
            requireView().findViewById<TextView>(R.id.tv_check_photo).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ic_check_yellow), null)
            requireView().findViewById<TextView>(R.id.tv_check_photo).text = "隐藏图片"
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
            PermissionHelper.highlight(requireView().findViewById<TextView>(R.id.tv_check_photo))
        } else {
            requireView().findViewById<TextView>(R.id.tv_check_photo).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ic_check_normal), null)
            requireView().findViewById<TextView>(R.id.tv_check_photo).text = "校验图片"
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
        }
    }

    /**
     * The copy runs only inside the permission callback; the text is trimmed before it goes to the
     * clipboard.
     */
    private fun onCopyClick(view: View) {
        PermissionHelper.requestPermission(activity) {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("文字提取", requireView().findViewById<EditText>(R.id.et_content).text.toString().trim())
            clipboard.setPrimaryClip(clip)
            ToastUtil.show("复制成功")
        }
    }

    /**
     * The text is trimmed before sharing, the same way the copy handler does it.
     */
    private fun onShareClick(view: View) {
        PermissionHelper.requestPermission(activity) {
            ShareUtil.shareText(activity, requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()) //分享
        }
    }

    /**
     * The flag is stored before code 1 is sent, and dismiss comes last, so the listener runs while
     * the dialog is still showing.
     */
    private fun onCompleteClick(view: View) {
        PermissionHelper.requestPermission(activity) {
            listener?.let {
                SpUtil.put("isFirst2", true) //是否是首次使用
                it.onOptionSelected(1)
                dismiss()
            }
        }
    }

    /**
     * The first matching branch wins: with three results, index 1 disables previous, index 3
     * disables next, and index 2 enables both.
     */
    fun updateNavigationState() {
        // 更新上一页按钮的状态
        if (currentIndex == 1) {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false // 禁用上一页按钮
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.drawable.shape_left_bg) // 设置禁用状态的图标
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true // 启用下一页按钮
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_right_black_wrap) // 恢复原始图标
        } else if (currentIndex == wordsResults!!.size) {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true // 启用上一页按钮
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_left_black_wrap) // 恢复原始图标
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false // 禁用下一页按钮
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.drawable.shape_right_bg) // 设置禁用状态的图标
        } else {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true // 启用上一页按钮
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_left_black_wrap) // 恢复原始图标
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true // 启用下一页按钮
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_right_black_wrap) // 恢复原始图标
        }
    }

    @SuppressLint("SuspiciousIndentation")
    fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { view -> onBackClick(view) }   // 返回
        // Paging and the check toggle are wired only when there is a result list.
        wordsResults?.let { results ->
            requireView().findViewById<EditText>(R.id.et_content).setText(results[currentIndex - 1].words)  // 使用 `setText` 来设置内容
            // With a single result, the selector keeps the visibility set by its layout and no
            // navigation state is applied.
            if (results.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE // 显示图片选择器
                requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$currentIndex/${results.size}" // 设置当前图片编号
                updateNavigationState()
            } // 多图片
            requireView().findViewById<TextView>(R.id.tv_photo_number).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_check_photo).setOnClickListener { view -> onCheckPhotoClick(view) } // 校验图片
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener { view -> onPrevClick(view) } //上一张

            requireView().findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener { view -> onNextPhotoClick(view) } // 下一张
        }
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener { view -> onCopyClick(view) } // 复制
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener { view -> onShareClick(view) } // 分享
        requireView().findViewById<LinearLayout>(R.id.ly_complte).setOnClickListener { view -> onCompleteClick(view) } // 完成
        // 给EditText添加TextWatcher
        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs after user typing and after each programmatic setText, always writing to the
            // entry at the current index.
            override fun afterTextChanged(s: Editable?) {
                wordsResults!![currentIndex - 1].words = s.toString().trim() // 更新 wordsResults
            }
        })
    }
}
