/*
 * Forwards the stored access token and body map to the repository's locationIdenty request,
 * returning its ApiResult unchanged when called.
 */
package com.lanvarix.xxswaz

import com.dhfhch.xxxccvv.LocationIdentyResponse
import com.dhfhch.xxxccvv.wweeds.ApiResult

import java.util.HashMap

class LocationIdentyResultCall(private val viewModel: YUNFENHBG, private val accessToken:String,private val body:HashMap<String,String>) {


    suspend fun call(): ApiResult<LocationIdentyResponse> = viewModel.repository.locationIdenty(accessToken,body)
}
