/*
 * Gives screens a fixed setup order in onCreate and forwards permission results to
 * PermissionHelper. When a subclass returns a view model, it is stored in viewModel before
 * initView runs, so every hook can use it.
 */
package com.alsalix.cbxgfg.dddffcvc

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import common.permission.util.PermissionHelper

/**
 * Screen base: sets the layout, creates the view model, then runs initView, observeViewModel and
 * loadData in that order. Screens without a view model leave createViewModel as it is.
 */
abstract class BaseActivity<VM : ViewModel> : FragmentActivity() {

    /**
     * Never assigned when createViewModel returns null; reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createViewModel(): VM? = null

    open fun observeViewModel() {}

    open fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The view model is created after the layout is set and before the hooks, so observers
        // registered in observeViewModel receive what loadData requests.
        createViewModel()?.let { viewModel = it }
        initView(savedInstanceState)
        observeViewModel()
        loadData()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result is forwarded so PermissionHelper can match it to its request code.
        PermissionHelper.onResult(requestCode, grantResults)
    }
}
