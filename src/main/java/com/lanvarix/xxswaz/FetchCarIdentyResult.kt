/*
 * Passes the access token and request body to repository.carIdenty and returns its result.
 */
package com.lanvarix.xxswaz

import com.dhfhch.xxxccvv.CarIdentyResponse
import com.dhfhch.xxxccvv.wweeds.ApiResult

import java.util.HashMap

/**
 * 提取车牌号的识别结果
 */
suspend fun YUNFENHBG.fetchCarIdentyResult(
    accessToken: String,
    body: HashMap<String, String>
): ApiResult<CarIdentyResponse> {
    // The ApiResult goes back as returned; statusMessage and insertedId stay unchanged.
    return repository.carIdenty(accessToken,body)
}
