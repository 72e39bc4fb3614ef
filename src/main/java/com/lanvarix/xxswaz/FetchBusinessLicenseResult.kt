/*
 * Passes the access token and request body to repository.businessLicense and returns its result,
 * without any UI state.
 */
package com.lanvarix.xxswaz

import com.dhfhch.xxxccvv.BusinessLicenseResponse
import com.dhfhch.xxxccvv.wweeds.ApiResult

import java.util.HashMap

/**
 * 提取营业执照的识别结果
 */
suspend fun YUNFENHBG.fetchBusinessLicenseResult(
    accessToken: String,
    body:HashMap<String, String>
): ApiResult<BusinessLicenseResponse> {
    // The ApiResult goes back as returned, with nothing here reading it.
    return repository.businessLicense(accessToken,body)
}
