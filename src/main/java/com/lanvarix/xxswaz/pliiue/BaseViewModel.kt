/*
 * Gives every view model one launch helper: jobs run on viewModelScope, so they are cancelled when
 * the view model is cleared, and any Exception thrown inside is caught and dropped.
 */
package com.lanvarix.xxswaz.pliiue

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /** Runs block on viewModelScope; a call that throws ends its job and leaves every value as it was. */
    fun launch(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
        }
    }
}
