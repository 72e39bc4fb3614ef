/*
 * Shows a feedback form with a text field, a phone field and four category buttons, builds a
 * FeedbackRequest from them and passes it to the view model. initView wires every listener;
 * feedbackType is the shared state that the radio group writes and the submit click reads. When
 * the view model's feedbackResult emits, the message is shown as a toast and the screen closes. A
 * separate dialog, created on first use and then reused, lets the user copy a fixed code to the
 * clipboard.
 */
package com.alsalix.cbxgfg.vvvccc

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dhfhch.xxxccvv.FeedbackRequest
import com.rh.scan.yunfeng.R
import com.app.install.FeedbackViewModel
import com.alsalix.cbxgfg.dddffcvc.BaseActivity
import common.util.tools.AppInfo
import common.util.tools.DeviceInfo
import common.util.tools.SpUtil
import common.util.tools.StringUtil
import common.util.tools.ToastUtil
import common.util.tools.ViewUtil
import common.verify.tools.VerifyUtil
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseActivity<FeedbackViewModel>() {
    /**
     * Category code sent on submit: 1 for rb_jy, 2 for rb_ts, 3 for rb_gz and 99 for rb_qt. It
     * starts at 1, so submitting without touching the group sends 1.
     */
    var feedbackType = 1
    /**
     * Stays null until showFeedbackDialog first runs; later calls reuse the same instance.
     */
    var dialog: Dialog? = null

    override fun createViewModel(): FeedbackViewModel = getViewModel<FeedbackViewModel>()

    override fun observeViewModel() {
        // Every emitted message is toasted and then the activity finishes, whatever the message
        // says.
        viewModel.feedbackResult.observe(this) { s ->
            ToastUtil.show(s)
            finish()
        }
    }

    override fun getLayoutId() = 2131427359

    override fun loadData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are written as true each time this screen's views are set up.
        SpUtil.put("isFirst", true)
        SpUtil.put("isFirst1", true)
        ViewUtil.adjustLayout(this, findViewById<RelativeLayout>(R.id.rl_top))

        ViewUtil.setStatusBarLight(this, false)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).setText("意见反馈")
        // The intent?. call means a missing intent also falls back to the default title.
        if (intent?.getStringExtra("feedbackTitle").isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).setText("意见反馈")

        } else {
            findViewById<TextView>(R.id.tv_title).setText(intent?.getStringExtra("feedbackTitle"))
        }


        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // The counter shows the trimmed length, so "  abc " shows 3/200, while the toast
            // checks the raw length including spaces. The counter changes only while the trimmed
            // text is non-empty.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (findViewById<EditText>(R.id.et_idea).getText().length >= 200) {
                    ToastUtil.show("已达到最大输入限制")
                }
                if (findViewById<EditText>(R.id.et_idea).getText().toString().trim().isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_number).setText("${findViewById<EditText>(R.id.et_idea).getText().toString().trim().length}/200")
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(PhoneTextWatcher())

        // Highlight the checked option and remember its feedback type
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Each branch gives the checked button one colour resource and the other three
                // buttons the other.
                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(2131034178)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(2131034178)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(2131034178)

                }

                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(2131034178)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(2131034178)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(2131034178)

                }

                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(2131034178)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(2131034178)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(2131034178)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(2131034170)

                }

                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(2131034178)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(2131034178)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(2131034178)
                }

            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The phone must be exactly 11 characters and also pass VerifyUtil.isValidPhone. A
            // 10-digit number gets the phone toast whatever the content field holds.
            if (findViewById<EditText>(R.id.et_phone).getText().toString().length == 11 && VerifyUtil.isValidPhone(findViewById<EditText>(R.id.et_phone).getText().toString())) {
                // trim { it <= ' ' } strips spaces and control characters, so content made only of
                // spaces counts as empty.
                if (!StringUtil.isEmpty(findViewById<EditText>(R.id.et_idea).getText().toString().trim { it <= ' ' }) && !StringUtil.isEmpty(findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' }) && findViewById<EditText>(R.id.et_phone).getText().toString().length == 11) {

                    // The request combines fixed source text, app version, device id, the trimmed
                    // content and contact, and the current feedbackType.
                    val feedbackRequest = FeedbackRequest()
                    feedbackRequest.setAppSource("yfsm")
                    feedbackRequest.setAppVersion(AppInfo.versionName())
                    feedbackRequest.setDeviceId(DeviceInfo.deviceId())
                    feedbackRequest.setContent(findViewById<EditText>(R.id.et_idea).getText().toString().trim { it <= ' ' })
                    feedbackRequest.setContactInformation(findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' })
                    feedbackRequest.setFeedbackType(feedbackType)
                    // The outcome comes back through feedbackResult, which observeViewModel
                    // handles.
                    viewModel.submitFeedback(feedbackRequest)
                } else {
                    ToastUtil.show("反馈内容或者联系人不能为空")
                }
            } else {
                ToastUtil.show("请输入正确的手机号码")
            }
        }

        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { showFeedbackDialog() }


    }

    /**
     * Only the Dialog object is reused. Its content view and click listeners are set again on
     * every call, replacing the earlier ones.
     */
    fun showFeedbackDialog() {
        if (dialog == null) {
            dialog = Dialog(this, 2131755241)
        }

        dialog!!.setContentView(2131427409)
        // Tapping this view or touching outside the dialog dismisses it, which keeps the instance
        // for the next call.
        dialog!!.findViewById<View>(R.id.view).setOnClickListener { dialog!!.dismiss() }
        dialog!!.findViewById<View>(R.id.tv_code).setOnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the fixed code as plain text and confirms with a toast built on the
            // application context.
            val clipData = ClipData.newPlainText("Label", "100000001")
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(this.application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }
}
