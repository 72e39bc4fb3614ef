/*
 * Runs a suspending network call and turns any Exception it throws into ApiResult.Error, so
 * callers never see it thrown.
 */
package app.core.network

import com.dhfhch.xxxccvv.wweeds.ApiResult

/** Runs call; an exception it throws becomes ApiResult.Error. */
suspend fun <T> safeApiCall(call: suspend () -> ApiResult<T>): ApiResult<T> =
    try {
        call()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
