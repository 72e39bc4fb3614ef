/*
 * Runs the network paths of VehicleVerifier, FileViewModel and YUNFENHBG against a StubServer
 * HttpServer. The server is bound to a free port before each test, and ApiClient's base URL
 * property points at it. Repository calls are suspend functions run in runBlocking.
 * FileViewModel's recognition methods return a Job whose result lands in LiveData, so await polls
 * that job while draining the main looper. tearDown stops the server, clears the property and
 * stops Koin, leaving each test a fresh port and dependency graph.
 */
package com.app.install

import android.os.Looper
import app.data.remote.ApiClient
import app.verification.vehicle.repository.VehicleVerifier
import com.dhfhch.xxxccvv.FeedbackRequest
import com.dhfhch.xxxccvv.RecognitionResponse
import com.dhfhch.xxxccvv.wweeds.ApiResult
import com.lanvarix.xxswaz.CarQualityResultCall
import com.lanvarix.xxswaz.LocationIdentyResultCall
import com.lanvarix.xxswaz.YUNFENHBG
import com.lanvarix.xxswaz.fetchBusinessLicenseResult
import com.lanvarix.xxswaz.fetchCarIdentyResult
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Issue 4: the network jobs against the server stand-in, started here on a free port. */
@RunWith(RobolectricTestRunner::class)
class NetworkJobsTest {

    private lateinit var server: HttpServer
    private val repository: VehicleVerifier by lazy { GlobalContext.get().get() }
    /**
     * This one "image" entry is sent by every recognition call, and assertReply expects the same
     * value echoed back in words.
     */
    private val body = hashMapOf("image" to "aW1hZ2U=")

    @Before
    fun setUp() {
        server = StubServer.start(0)
        System.setProperty(ApiClient.BASE_URL, "http://localhost:${server.address.port}/")
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty(ApiClient.BASE_URL)
        stopKoin()
    }

    /**
     * Phone and type are fixed; passing null content is what makes the server refuse the request.
     */
    private fun feedback(content: String?) = FeedbackRequest().apply {
        setContent(content)
        setContactInformation("13800000000")
        setFeedbackType(1)
    }

    /** The reply the stand-in builds for token "tk" and the image sent. */
    private fun assertReply(r: RecognitionResponse?) {
        assertEquals("aW1hZ2U=", r!!.words_result!!.single().words)
    }

    /**
     * Fails the test if the job has not completed within ten seconds. Each round sleeps 10 ms and
     * then runs the main looper so that posted results are delivered.
     */
    private fun await(job: Job) {
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun feedbackStoredGivesServerData() = runBlocking {
        val result = repository.feedback(feedback("good app"))
        // On success the data is the server's count of stored feedbacks, as a string.
        assertEquals(ApiResult.Success(StubServer.FEEDBACK.size.toString()), result)
        assertTrue(StubServer.FEEDBACK.last().contains("good app"))
    }

    @Test
    fun feedbackOtherCodeGivesErrorWithServerMessage() = runBlocking {
        val result = repository.feedback(feedback(null)) as ApiResult.Error
        // The message is "Failed to get feedback" followed directly by the server's message, with
        // no separator between them.
        assertEquals("Failed to get feedbackcontent and contactInformation are required", result.exception.message)
    }

    @Test
    fun feedbackUnreachableServerGivesError() = runBlocking {
        // Nothing listens on port 1, so the call cannot connect and must come back as Error rather
        // than throw.
        System.setProperty(ApiClient.BASE_URL, "http://localhost:1/")
        assertTrue(repository.feedback(feedback("x")) is ApiResult.Error)
    }

    @Test
    fun eachRecognitionSetsItsResult() {
        val vm: FileViewModel = GlobalContext.get().get()
        // Each job is awaited before the next one starts, so every result is checked on its own.
        await(vm.carQuality("tk", body)); assertReply(vm.carQualityResult.value)
        await(vm.redWine("tk", body)); assertReply(vm.redWineResult.value)
        await(vm.carIdenty("tk", body)); assertReply(vm.carIdentyResult.value)
        await(vm.locationIdenty("tk", body)); assertReply(vm.locationResult.value)
        await(vm.businessLicense("tk", body)); assertReply(vm.businessLicenseResult.value)
        await(vm.sealIdenty("tk", body)); assertReply(vm.sealResult.value)
    }

    @Test
    fun failedRecognitionLeavesResultUnchanged() {
        val vm: FileViewModel = GlobalContext.get().get()
        // An empty token or an empty body makes the request fail, and the matching LiveData stays
        // null instead of being set.
        await(vm.sealIdenty("", body))
        await(vm.redWine("tk", hashMapOf()))
        assertNull(vm.sealResult.value)
        assertNull(vm.redWineResult.value)
    }

    @Test
    fun documentHelpersReturnRepositoryResult() = runBlocking {
        val docs: YUNFENHBG = GlobalContext.get().get()
        // Extension helpers and call objects are mixed here; the cast to Success throws if any of
        // them returned Error.
        val replies = listOf(
            docs.fetchBusinessLicenseResult("tk", body), docs.fetchCarIdentyResult("tk", body),
            CarQualityResultCall(docs, "tk", body).call(), LocationIdentyResultCall(docs, "tk", body).call()
        ).map { (it as ApiResult.Success).data }
        replies.forEach { assertReply(it) }
    }
}
