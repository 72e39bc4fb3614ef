/*
 * Keeps photo records in a local SQLite table through PhotoDbHelper and forwards recognition and
 * feedback requests to a remote service. The database methods match rows by the id column, so
 * update and delete need a bean whose id was set, as insertPhotoRecord does. Each network method
 * builds a new ApiClient(1) service per call. Recognition calls wrap the response in Success
 * without inspecting it, and only feedback goes through safeApiCall.
 */
package app.verification.vehicle.repository

import com.dhfhch.xxxccvv.BusinessLicenseResponse
import com.dhfhch.xxxccvv.CarIdentyResponse
import com.dhfhch.xxxccvv.CarQualityResponse
import com.dhfhch.xxxccvv.FeedbackRequest
import com.dhfhch.xxxccvv.LocationIdentyResponse
import com.dhfhch.xxxccvv.RedWineResponse
import com.dhfhch.xxxccvv.SealIdentyResponse
import com.dhfhch.xxxccvv.wweeds.ApiResult
import app.core.network.safeApiCall
import app.data.remote.ApiClient
import scanapp.data.bean.PhotoDaoBean

import java.io.IOException
import java.util.HashMap

class VehicleVerifier(private val db: PhotoDbHelper) {

    /** Stores bean as a new row and returns its id, which bean also takes. keyEvent names the caller's step only. */
    fun insertPhotoRecord(keyEvent: String, bean: PhotoDaoBean): Long =
        db.writableDatabase.insert(PhotoDbHelper.TABLE, null, db.values(bean)).also { bean.id = it.toInt() }

    /**
     * Matches on bean.id, so a bean that was never inserted or read back changes no row; returns
     * the count of rows changed.
     */
    fun updatePhotoRecord(bean: PhotoDaoBean, keyEvent: String): Int =
        db.writableDatabase.update(PhotoDbHelper.TABLE, db.values(bean), "id = ?", arrayOf(bean.id.toString()))

    /**
     * Returns the count of rows deleted, 0 when no row has bean.id.
     */
    fun deletePhotoRecord(bean: PhotoDaoBean, keyEvent: String): Int =
        db.writableDatabase.delete(PhotoDbHelper.TABLE, "id = ?", arrayOf(bean.id.toString()))

    /**
     * A null selection reads every row; only each name is kept.
     */
    fun getAllFileNames(): List<String> = db.query(null).map { it.name }

    /** Rows whose id lies in from..to. */
    fun getFilesByRange(from: Int, to: Int): List<PhotoDaoBean> = db.query("id BETWEEN ? AND ?", from.toString(), to.toString())

    /**
     * Returns null when no row has this id.
     */
    fun getFileById(id: Int): PhotoDaoBean? = db.query("id = ?", id.toString()).firstOrNull()

    /**
     * requestFeedback already turns a non-200 envelope code into Error; safeApiCall adds its own
     * handling around that call.
     */
    suspend fun feedback(beanSup: FeedbackRequest): ApiResult<String> {
        return safeApiCall {
            requestFeedback(beanSup)
        }
    }

    /**
     * The token and params go to the service unchanged.
     */
    suspend fun sealIdenty(token: String, params: HashMap<String, String>): ApiResult<SealIdentyResponse> {
        val response = ApiClient(1).createService().sealIdenty(token, params)
        return ApiResult.Success(response)
    }

    suspend fun locationIdenty(token: String, params: HashMap<String, String>): ApiResult<LocationIdentyResponse> {
        val response = ApiClient(1).createService().locationIdenty(token, params)
        return ApiResult.Success(response)
    }

    suspend fun requestFeedback(beanSup: FeedbackRequest): ApiResult<String> {
        val envelope = ApiClient(1).createService().requestFeedback(beanSup)

        // Success depends on the code field in the response body, not the transport status. For
        // example, code 500 with message "x" yields the text "Failed to get feedbackx", because no
        // separator is added.
        return if (envelope.code == 200) {
            ApiResult.Success(envelope.data)
        } else {
            ApiResult.Error(IOException("Failed to get feedback${envelope.message}"))
        }
    }

    suspend fun carQuality(token: String, params: HashMap<String, String>): ApiResult<CarQualityResponse> {
        val response = ApiClient(1).createService().carQuality(token, params)
        return ApiResult.Success(response)
    }

    suspend fun businessLicense(token: String, params: HashMap<String, String>): ApiResult<BusinessLicenseResponse> {
        val response = ApiClient(1).createService().businessLicense(token, params)
        return ApiResult.Success(response)
    }

    suspend fun redWine(token: String, params: HashMap<String, String>): ApiResult<RedWineResponse> {
        val response = ApiClient(1).createService().redWine(token, params)
        return ApiResult.Success(response)
    }

    suspend fun carIdenty(token: String, params: HashMap<String, String>): ApiResult<CarIdentyResponse> {
        val response = ApiClient(1).createService().carIdenty(token, params)
        return ApiResult.Success(response)
    }
}
