/*
 * Builds the Retrofit ApiService, with Gson converting request and response bodies.
 */
package app.data.remote

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the service on the base address held by the system property BASE_URL (default: a server
 * on this machine). Every type is served from that one address.
 */
class ApiClient(type: Int) {

    /**
     * Each call builds a new Retrofit instance, so a changed property takes effect on the next
     * call.
     */
    fun createService(): ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty(BASE_URL, "http://localhost:8080/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    companion object {
        const val BASE_URL = "yunfeng.api.base"
    }
}
