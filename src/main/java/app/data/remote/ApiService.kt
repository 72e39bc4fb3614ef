/*
 * Declares the Retrofit routes: six recognition calls and one feedback call, all suspending, each
 * parsed into its own response type by the converter that ApiClient adds. Recognition calls put
 * the token in the query string and send their params as form-encoded body fields. Feedback sends
 * its request as a serialized body.
 */
package app.data.remote

import com.dhfhch.xxxccvv.BusinessLicenseResponse
import com.dhfhch.xxxccvv.CarIdentyResponse
import com.dhfhch.xxxccvv.CarQualityResponse
import com.dhfhch.xxxccvv.FeedbackRequest
import com.dhfhch.xxxccvv.FeedbackResponse
import com.dhfhch.xxxccvv.LocationIdentyResponse
import com.dhfhch.xxxccvv.RedWineResponse
import com.dhfhch.xxxccvv.SealIdentyResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/** The recognition routes take the token as a query and the image (base64) as a form field. */
interface ApiService {
    /**
     * FormUrlEncoded is required for FieldMap; each map entry becomes one URL-encoded name=value
     * field of the body. A reply outside the 2xx range makes these suspending calls throw rather
     * than return.
     */
    @FormUrlEncoded
    @POST("recognition/seal")
    suspend fun sealIdenty(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): SealIdentyResponse

    @FormUrlEncoded
    @POST("recognition/location")
    suspend fun locationIdenty(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): LocationIdentyResponse

    @FormUrlEncoded
    @POST("recognition/car_quality")
    suspend fun carQuality(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): CarQualityResponse

    @FormUrlEncoded
    @POST("recognition/business_license")
    suspend fun businessLicense(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): BusinessLicenseResponse

    @FormUrlEncoded
    @POST("recognition/red_wine")
    suspend fun redWine(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): RedWineResponse

    @FormUrlEncoded
    @POST("recognition/car")
    suspend fun carIdenty(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): CarIdentyResponse

    /**
     * Not form-encoded: the Gson converter serializes the whole FeedbackRequest into the body, so
     * the field names come from that class.
     */
    @POST("feedback")
    suspend fun requestFeedback(@Body request: FeedbackRequest): FeedbackResponse
}
