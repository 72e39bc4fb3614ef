/*
 * Runs its setup in onViewCreated, after the view exists, so the hooks can look up views. The view
 * model is created again each time the view is created, before initView.
 */
package com.alsalix.cbxgfg.dddffcvc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * Fragment base with a view model: inflates getLayoutId, creates the view model, then runs
 * initView, observeViewModel and retryLoad (the load hook) in that order.
 */
abstract class YUNFENGYI<VM : ViewModel> : Fragment() {

    /**
     * Left unset when createViewModel returns null, and any access then throws.
     */
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun createViewModel(): VM? = null

    open fun observeViewModel() {}

    open fun retryLoad() {}

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createViewModel()?.let { viewModel = it }
        initView()
        observeViewModel()
        // Runs after observeViewModel, so an observer is in place before the first load.
        retryLoad()
    }
}
