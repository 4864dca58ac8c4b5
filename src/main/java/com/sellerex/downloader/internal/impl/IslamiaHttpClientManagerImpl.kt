/*
 * Wraps OkHttp to read download metadata and to build ranged GET calls. HEAD requests use a
 * default client. Body calls use a reader client built from it with a five-minute read timeout.
 * Because newBuilder shares the dispatcher, cancelRequestFrom sees the running calls of both
 * clients. retrieveFileInformationFromHeader first cancels any running call for the URL, then
 * sends a HEAD request and maps its headers into InitialFileData. getFileCall and getFileResponse
 * keep creating and executing a call apart, so the caller holds the Call and can cancel it.
 */
package com.sellerex.downloader.internal.impl

import com.sellerex.downloader.internal.service.InitialFileData
import com.sellerex.downloader.internal.service.IslamiaHttpClientManager
import com.sellerex.downloader.internal.utils.contentDisposition
import com.sellerex.downloader.internal.utils.debug
import com.sellerex.downloader.internal.utils.debugError
import com.sellerex.downloader.internal.utils.fileSize
import com.sellerex.downloader.internal.utils.getFileName
import com.sellerex.downloader.internal.utils.mimeType
import com.sellerex.downloader.internal.utils.onlyName
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

internal class IslamiaHttpClientManagerImpl() : IslamiaHttpClientManager {
    private val _okHttp: OkHttpClient by lazy {
        OkHttpClient.Builder().build()
    }

    /**
     * Created lazily from _okHttp, so it reuses that client's dispatcher and connection pool and
     * only changes the read timeout for long body reads.
     */
    private val _readerClient: OkHttpClient by lazy {
        _okHttp.newBuilder()
            .readTimeout(5, TimeUnit.MINUTES)
            .build()
    }

    override fun getDefaultClient(): OkHttpClient = _okHttp

    override fun cancelRequest(url: String) {
        cancelRequestFrom(url)
    }

    /**
     * The Range header is always sent. A range of 0 asks for "bytes=0-", the whole file, and a
     * resume offset of 5000 asks for "bytes=5000-".
     */
    private fun createRequest(
        url: String,
        range: Long = 0,
    ): Request =
        Request.Builder()
            .url(url)
            .get()
            .addHeader("Range", "bytes=$range-")
            .build()

    private fun createHeadRequest(url: String): Request =
        Request.Builder()
            .url(url)
            .head()
            .build()

    private fun getQuickResponse(url: String): Response? {
        val call = _okHttp.newCall(createHeadRequest(url))
        return try {
            call.execute()
        } catch (ex: Exception) {
            null
        } finally {
            call.cancel()
        }
    }

    fun getFileCall(
        url: String,
        range: Long,
    ): Call? {
        return try {
            val request = createRequest(url, range)
            _readerClient.newCall(request)
        } catch (ex: Exception) {
            null
        }
    }

    fun getFileResponse(mainCall: Call?): Response? {
        return try {
            mainCall?.execute()
        } catch (ex: Exception) {
            null
        }
    }

    suspend fun retrieveFileInformationFromHeader(url: String): InitialFileData? {
        val isCanceled = cancelRequestFrom(url)
        debug(this::class.onlyName(), "Http already exist which cancelling - $isCanceled")

        val response = getQuickResponse(url)
        // A failed or non-2xx HEAD response returns null instead of partial data.
        if (response != null && response.isSuccessful) {
            val contentDispositionFileName = response.headers.contentDisposition()?.getFileName()
            val mimeType = response.headers.mimeType()
            // Size becomes 0 when Content-Length is missing or not a number.
            val size = response.headers.fileSize()

            return InitialFileData(
                fileName = contentDispositionFileName,
                mimeType = mimeType,
                size = size,
            )
        }
        return null
    }

    // Cancels the first running call for the given url; true if one was found.
    private fun cancelRequestFrom(url: String): Boolean =
        try {
            // url.toHttpUrl() throws for a malformed URL. That is caught below, logged, and
            // reported as false.
            _okHttp.dispatcher.runningCalls()
                .find { call -> call.request().url == url.toHttpUrl() }
                ?.let { call ->
                    call.cancel()
                    true
                } ?: false
        } catch (ex: Exception) {
            debugError(this::class.onlyName(), ex)
            false
        }
}
