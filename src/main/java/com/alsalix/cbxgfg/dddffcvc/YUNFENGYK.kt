/*
 * Base class for pages without a view model: the layout comes from getLayoutId, and the two hooks
 * run once the view exists.
 */
package com.alsalix.cbxgfg.dddffcvc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Fragment base without a view model: inflates getLayoutId, then runs the two hooks. */
abstract class YUNFENGYK : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun onFragmentHook()

    abstract fun setupClickListeners()

    /**
     * Inflated without attaching; the fragment manager places the view in its container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onFragmentHook runs before setupClickListeners, so the listeners may rely on what it set
        // up.
        onFragmentHook()
        setupClickListeners()
    }
}
