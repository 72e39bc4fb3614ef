/*
 * Builds the home screen's entry points and shows a one-time guide. setupClickListeners adjusts
 * the top bar, sets the "isFirst1" preference to true, and binds each tile or link through
 * SingleClick. Tiles lead to one of three targets: CameraActivity with a numeric contentType,
 * YUNFENGUU with a numeric displayType, or the settings, feedback and web screens. Most targets
 * open only inside a PermissionHelper.requestPermission callback, but two do not: the iv_lshf tile
 * and the record link. onResume reads "isFirst1" and, if it is true, clears it and shows the guide
 * in fl_a_c, so the guide appears after setupClickListeners has set the flag.
 */
package com.alsalix.cbxgfg.ccvvbb

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.rh.scan.yunfeng.R
import com.alsalix.cbxgfg.dddffcvc.YUNFENGYK
import com.alsalix.cbxgfg.gghhjj.eeewss.YUNFENGUU
import com.obmeren.camera.ui.CameraActivity
import com.alsalix.cbxgfg.vvvccc.FeedbackActivity
import com.alsalix.cbxgfg.vvvccc.YUNFENGUT

import common.util.tools.SpUtil
import core.common.utils.SingleClick
import common.permission.util.PermissionHelper
import common.util.tools.ViewUtil
import core.web.utils.browser.WebHelper

/**
 * 主页面Fragment - 显示各功能入口
 */
class YUNFENGYP : YUNFENGYK() {

    /**
     * The layout is given as a literal resource integer, not an R.layout reference.
     */
    override fun getLayoutId(): Int  = 2131427442

    /**
     * An empty override, so this fragment adds nothing at this hook.
     */
    override fun onFragmentHook() {}
    override fun setupClickListeners() {
        // requireView() throws if the fragment has no view yet, so this method has to be called
        // after the view is created.
        ViewUtil.adjustLayout(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.ll_home_top))
        // Every call sets the flag back to true, so the guide in onResume shows again after each
        // call to this method.
        SpUtil.put("isFirst1",true)

        SingleClick.onSingleClick(requireView().findViewById<LinearLayout>(R.id.ll_beian), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                // The record link opens directly through WebHelper with no permission request,
                // passing a title and the mode value 1.
                WebHelper.open(
                    requireActivity(),
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案",
                    1
                )
            }
        })

        // 设置按钮点击
        SingleClick.onSingleClick(requireView().findViewById<TextView>(R.id.tv_setting), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                // The settings screen starts only if the permission helper runs this callback.
                PermissionHelper.requestPermission(requireActivity()) {
                    startActivity(Intent(requireActivity(), YUNFENGUT::class.java))
                }
            }
        })

        // 问题反馈
        SingleClick.onSingleClick(requireView().findViewById<LinearLayout>(R.id.ly_report), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                PermissionHelper.requestPermission(requireActivity()) {
                    // The feedback screen receives its title through the "feedbackTitle" extra.
                    startActivity(
                        Intent(requireActivity(), FeedbackActivity::class.java)
                            .putExtra("feedbackTitle", "投诉举报")
                    )
                }
            }
        })

        // Each content tile calls openContentList with its own code. For example, iv_wjsm sends 0
        // and iv_clhgz sends 7.
        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_wjsm), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openContentList(0)
            }
        })

        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_yyzz), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openContentList(11)
            }
        })

        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_dbsb), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openContentList(8)
            }
        })

        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_ptsz), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openContentList(2)
            }
        })

        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_yxsb), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openContentList(10)
            }
        })

        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_cxsb), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openContentList(9)
            }
        })

        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_clhgz), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openContentList(7)
            }
        })

        // This tile calls openDisplay(11) directly, with no permission request, unlike iv_rxkt and
        // iv_mhl.
        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_lshf), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openDisplay(11)
            }
        })

        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_rxkt), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                // The display opens only from the permission callback.
                PermissionHelper.requestPermission(requireActivity()) {
                    openDisplay(6)
                }
            }
        })

        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_tjsy), object : SingleClick.OnSingleClickListener {
            override fun onClick() {
                openContentList(12)
            }
        })

        SingleClick.onSingleClick(requireView().findViewById<ImageView>(R.id.iv_mhl), object : SingleClick.OnSingleClickListener {
            // As with iv_rxkt, display type 1 opens only from the permission callback.
            override fun onClick() {
                PermissionHelper.requestPermission(requireActivity()) {
                    openDisplay(1)
                }
            }
        })
    }

    private fun openContentList(contentType: Int) {
        // Every content tile goes through this permission wrapper. The code reaches CameraActivity
        // as the "contentType" extra.
        PermissionHelper.requestPermission(requireActivity()) {
            startActivity(
                Intent(requireContext(), CameraActivity::class.java)
                    .putExtra("contentType",contentType)
            )
        }
    }

    /**
     * Always passes false as the second argument of startDisplay.
     */
    private fun openDisplay(displayType: Int) {
        startDisplay(displayType, false)
    }

    private fun startDisplay(displayType: Int, needAdIfNoPhoto: Boolean) {
        // Only the "displayType" extra is added to the intent for YUNFENGUU.
        startActivity(Intent(requireActivity(), YUNFENGUU::class.java)
            .putExtra("displayType", displayType))
    }

    override fun onResume() {
        super.onResume()
        // 首次进入时显示引导
        if (SpUtil.getBoolean("isFirst1")) {
            // The flag is cleared before showGuide runs, so later resumes skip the guide until
            // setupClickListeners sets the flag again.
            SpUtil.put("isFirst1",false)
            PermissionHelper.showGuide(requireActivity(),requireView().findViewById<FrameLayout>(R.id.fl_a_c))
        }
    }

    /**
     * Only calls the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
