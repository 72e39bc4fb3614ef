/*
 * Exposes documents and rename outcomes as LiveData, filled from VehicleVerifier inside
 * BaseViewModel.launch, so a repository call that throws leaves the LiveData as it was.
 */
package com.lanvarix.xxswaz

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.verification.vehicle.repository.VehicleVerifier
import com.lanvarix.xxswaz.pliiue.BaseViewModel
import scanapp.data.bean.PhotoDaoBean

/**
 * The documents view model; its helpers (insertPhotoAndNotify, QueryFileCall and the others in
 * this package) work on the members below.
 */
class YUNFENHBG(val repository: VehicleVerifier) : BaseViewModel() {

    val statusMessage = MutableLiveData<String>()
    val insertedId = MutableLiveData<Long>()
    /**
     * CameraActivity observes this list to rebuild its function tabs.
     */
    val _fileNames = MutableLiveData<List<String>>()
    val _currentPhoto = MutableLiveData<PhotoDaoBean?>()
    private val currentList = MutableLiveData<MutableList<PhotoDaoBean>>()
    private val renameResult = MutableLiveData<String>()

    fun getCurrentList(): LiveData<MutableList<PhotoDaoBean>> = currentList

    fun getRenameResult(): LiveData<String> = renameResult

    // 查询所有文件
    fun queryFileList() = launch {
        // Passes the widest range an Int allows.
        currentList.value = repository.getFilesByRange(0, Int.MAX_VALUE).toMutableList()
    }

    // 保存重命名后的记录, 再把 key 发给 getRenameResult
    fun renameItem(bean: PhotoDaoBean, key: String) = launch {
        repository.updatePhotoRecord(bean, key)
        // Set only after the update returns; if the update throws, launch catches it and observers
        // get no key.
        renameResult.value = key
    }
}
