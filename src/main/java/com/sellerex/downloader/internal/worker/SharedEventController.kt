package com.sellerex.downloader.internal.worker

import com.sellerex.downloader.DownloadRequest
import com.sellerex.downloader.internal.utils.debug
import com.sellerex.downloader.internal.utils.onlyName
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Shared event flows for adding, pausing and removing downloads.
 * */
object SharedEventController {

    /**
     * With replay = 1 a collector that subscribes late still gets the latest request; only one is
     * kept, so an earlier one is lost if two arrive before anyone collects.
     */
    private val _add: MutableSharedFlow<DownloadRequest> = MutableSharedFlow(
        replay = 1
    )

    private val _pause: MutableSharedFlow<String> = MutableSharedFlow(
        replay = 1
    )

    private val _remove: MutableSharedFlow<String> = MutableSharedFlow(
        replay = 1
    )

    val add: SharedFlow<DownloadRequest> = _add.asSharedFlow()
    val pause: SharedFlow<String> = _pause.asSharedFlow()
    val remove: SharedFlow<String> = _remove.asSharedFlow()

    /**
     * Suspends until the request is buffered or delivered.
     */
    suspend fun add(downloadRequest: DownloadRequest) {
        debug(this::class.onlyName(), "Emitted ${downloadRequest.url}")
        _add.emit(downloadRequest)
    }

    suspend fun pause(tag: String) {
        _pause.emit(tag)
    }

    suspend fun remove(tag: String) {
        _remove.emit(tag)
    }
}
