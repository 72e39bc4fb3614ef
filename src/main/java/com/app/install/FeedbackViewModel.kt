/*
 * Sends a feedback request through the repository inside the view model's launch and publishes one
 * string per submission to feedbackResult.
 */
package com.app.install

import androidx.lifecycle.MutableLiveData
import app.verification.vehicle.repository.VehicleVerifier
import com.dhfhch.xxxccvv.FeedbackRequest
import com.dhfhch.xxxccvv.wweeds.ApiResult
import com.lanvarix.xxswaz.pliiue.BaseViewModel

class FeedbackViewModel(private val repository: VehicleVerifier) : BaseViewModel() {

    // The server's data for a stored feedback, else the error's text.
    val feedbackResult = MutableLiveData<String>()

    fun submitFeedback(request: FeedbackRequest) = launch {
        // Success and failure share one LiveData, so observers cannot tell them apart by type. An
        // exception without a message posts null.
        when (val result = repository.feedback(request)) {
            is ApiResult.Success -> feedbackResult.value = result.data
            is ApiResult.Error -> feedbackResult.value = result.exception.message
        }
    }
}
