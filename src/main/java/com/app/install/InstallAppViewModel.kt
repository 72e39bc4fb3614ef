package com.app.install

import androidx.lifecycle.MutableLiveData
import com.lanvarix.xxswaz.pliiue.BaseViewModel
import data.install.repository.InstallAppRepository

/**
 * Repository is a plain constructor parameter, reachable only during initialization, never stored.
 */
class InstallAppViewModel(installAppRepository: InstallAppRepository) :
    BaseViewModel() {

    init {
        // Live data instance is created but never kept
        MutableLiveData<Any>()
    }

}
