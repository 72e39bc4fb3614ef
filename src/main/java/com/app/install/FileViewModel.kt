/*
 * Connects screens to VehicleVerifier. Photo record insert, update, delete and query methods call
 * the repository and post the outcome into LiveData fields. The six recognition methods run their
 * repository request on Dispatchers.IO and store only ApiResult.Success data in the matching
 * result field. Several methods swap a LiveData field for a new instance before posting, so
 * observers must attach to the field as read after the call. Card types come from a fixed list,
 * not the repository.
 */
package com.app.install

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.verification.vehicle.repository.VehicleVerifier
import scanapp.data.bean.PhotoDaoBean
import com.dhfhch.xxxccvv.BusinessLicenseResponse
import com.dhfhch.xxxccvv.CardType
import com.dhfhch.xxxccvv.CarIdentyResponse
import com.dhfhch.xxxccvv.CarQualityResponse
import com.dhfhch.xxxccvv.LocationIdentyResponse
import com.dhfhch.xxxccvv.RedWineResponse
import com.dhfhch.xxxccvv.SealIdentyResponse
import com.dhfhch.xxxccvv.wweeds.ApiResult
import com.lanvarix.xxswaz.pliiue.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileViewModel(private val cameraRepository: VehicleVerifier) : BaseViewModel() {

    /**
     * Filled by queryFileList with the repository's complete name list.
     */
    var fileNames = MutableLiveData<List<String>>()
    var photoList = MutableLiveData<List<PhotoDaoBean>>() // 用于查询文件时的LiveData
    var cardTypes = MutableLiveData<List<CardType>>()
    var statusMessage = MutableLiveData<String>()
    var duration = MutableLiveData<Long>()


    var currentPhoto = MutableLiveData<PhotoDaoBean>() // 用于查询单个文件

    private var _statusMessage = MutableLiveData<String>()


    val redWineResult = MutableLiveData<RedWineResponse>()
    val carQualityResult = MutableLiveData<CarQualityResponse>()
    val locationResult = MutableLiveData<LocationIdentyResponse>()
    val carIdentyResult = MutableLiveData<CarIdentyResponse>()
    val sealResult = MutableLiveData<SealIdentyResponse>()
    val businessLicenseResult = MutableLiveData<BusinessLicenseResponse>()


    private var _insertResult = MutableLiveData<Long>()
    private var _updateResult = MutableLiveData<Int>()


    fun updateFile(photoDaoBean: PhotoDaoBean, keyEvent: String) = launch {
        // A fresh instance replaces statusMessage before the inner coroutine posts keyEvent, so an
        // observer still holding the previous instance never receives it.
        statusMessage = MutableLiveData()
        viewModelScope.launch {
            cameraRepository.updatePhotoRecord(photoDaoBean, keyEvent)
            statusMessage.postValue(keyEvent)
        }
    }


    /**
     * Any result other than ApiResult.Success is discarded, so carQualityResult keeps its previous
     * value and observers see no change on failure.
     */
    fun carQuality(access_token: String, body: HashMap<String, String>) = launch {
        val userResult = withContext(Dispatchers.IO) { cameraRepository.carQuality(access_token, body) }
        when (userResult) {
            is ApiResult.Success -> {
                carQualityResult.value = userResult.data
            }

            else -> {
            }
        }
    }


    fun insertFile(photoDaoBean: PhotoDaoBean, keyEvent: String) = launch {
        statusMessage = MutableLiveData()
        // Both fields are replaced before the insert starts, so observers must be attached to
        // these new instances to see the status and timing.
        duration = MutableLiveData()
        viewModelScope.launch {
            // Times only the repository insert in wall-clock milliseconds, for example start 1000
            // and end 1200 posts 200 to duration after keyEvent reaches statusMessage.
            val startTime = System.currentTimeMillis()
            cameraRepository.insertPhotoRecord(keyEvent, photoDaoBean)
            val endTime = System.currentTimeMillis()
            statusMessage.postValue(keyEvent)
            duration.postValue(endTime - startTime)
        }
    }


    fun deleteFile(photoDaoBean: PhotoDaoBean, keyEvent: String) = launch {
        // Same replace-then-post order as updateFile, so the posted keyEvent goes only to the new
        // instance.
        statusMessage = MutableLiveData()
        viewModelScope.launch {
            cameraRepository.deletePhotoRecord(photoDaoBean, keyEvent)
            statusMessage.postValue(keyEvent)
        }
    }


    /**
     * Follows the carQuality pattern, with only successful data written to redWineResult.
     */
    fun redWine(access_token: String, body: HashMap<String, String>) = launch {
        val userResult =
            withContext(Dispatchers.IO) { cameraRepository.redWine(access_token, body) }
        when (userResult) {
            is ApiResult.Success -> {
                redWineResult.value = userResult.data
            }

            else -> {
            }
        }
    }


    // 查询所有文件的文件名
    fun queryFileList(s: String? = null) = launch {
        // postValue is used because this may run off the main thread, and it hands the list to the
        // main thread.
        viewModelScope.launch { fileNames.postValue(cameraRepository.getAllFileNames()) }
    }


    fun carIdenty(access_token: String, body: HashMap<String, String>) = launch {
        val userResult =
            withContext(Dispatchers.IO) { cameraRepository.carIdenty(access_token, body) }
        when (userResult) {
            is ApiResult.Success -> {
                carIdentyResult.value = userResult.data
            }

            else -> {
            }
        }
    }


    // 查询指定位置的文件
    fun queryFileRange(from: Int, to: Int) = launch {
        // loadFiles posts to this same photoList, so whichever query finishes last decides its
        // contents.
        photoList.postValue(cameraRepository.getFilesByRange(from, to))
    }

    // 查询所有文件
    fun loadFiles() = queryFileRange(0, Int.MAX_VALUE)

    fun queryFile(id: Int) = launch {
        // Like statusMessage, currentPhoto is replaced per call, so an observer must read this
        // field after queryFile to receive the record for id.
        currentPhoto = MutableLiveData()
        viewModelScope.launch {
            currentPhoto.postValue(cameraRepository.getFileById(id))
        }
    }

    /**
     * Non-success results leave locationResult unchanged.
     */
    fun locationIdenty(access_token: String, body: HashMap<String, String>) = launch {
        val userResult = withContext(Dispatchers.IO) { cameraRepository.locationIdenty(access_token, body) }
        when (userResult) {
            is ApiResult.Success -> {
                locationResult.value = userResult.data
            }

            else -> {
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    fun getCardType() = launch {
        // 模拟使用固定数据
        var cardList: MutableList<CardType> = ArrayList()
        // Nine fixed entries, and only this first one is created with true.
        cardList.add(CardType("银行卡", true))
        cardList.add(CardType("身份证", false))
        cardList.add(CardType("户口本", false))
        cardList.add(CardType("户口本(双拼)", false))
        cardList.add(CardType("护照", false))
        cardList.add(CardType("驾驶证", false))
        cardList.add(CardType("行驶证", false))
        cardList.add(CardType("卡证", false))
        cardList.add(CardType("卡证(双拼)", false))


        // Setting value directly, unlike postValue, is only allowed on the main thread.
        cardTypes.value = cardList
    }


    /**
     * Same success-only handling as the other recognition calls, writing to businessLicenseResult.
     */
    fun businessLicense(access_token: String, body: HashMap<String, String>) = launch {
        val userResult =
            withContext(Dispatchers.IO) { cameraRepository.businessLicense(access_token, body) }
        when (userResult) {
            is ApiResult.Success -> {
                businessLicenseResult.value = userResult.data
            }

            else -> {
            }
        }
    }


    /**
     * Same success-only handling, writing to sealResult and ignoring every other ApiResult.
     */
    fun sealIdenty(access_token: String, body: HashMap<String, String>) = launch {
        val userResult =
            withContext(Dispatchers.IO) { cameraRepository.sealIdenty(access_token, body) }
        when (userResult) {
            is ApiResult.Success -> {
                sealResult.value = userResult.data
            }

            else -> {
            }
        }
    }

}
