package com.sellerex.downloader.internal.worker

import com.sellerex.downloader.DownloadRequest
import com.sellerex.downloader.internal.utils.debug
import com.sellerex.downloader.internal.utils.onlyName
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first

/**
 * Shared event flows for adding, pausing and removing downloads.
 * */
object SharedEventController {

    /**
     * With replay = 0 a new collector never gets an event that an earlier one handled; every event
     * waits for a collector (see send), so none is lost before it starts.
     */
    private val _add: MutableSharedFlow<DownloadRequest> = MutableSharedFlow(
        replay = 0
    )

    private val _pause: MutableSharedFlow<String> = MutableSharedFlow(
        replay = 0
    )

    private val _remove: MutableSharedFlow<String> = MutableSharedFlow(
        replay = 0
    )

    val add: SharedFlow<DownloadRequest> = _add.asSharedFlow()
    val pause: SharedFlow<String> = _pause.asSharedFlow()
    val remove: SharedFlow<String> = _remove.asSharedFlow()

    /**
     * Suspends until the request is buffered or delivered.
     */
    suspend fun add(downloadRequest: DownloadRequest) {
        debug(this::class.onlyName(), "Emitted ${downloadRequest.url}")
        _add.send(downloadRequest)
    }

    suspend fun pause(tag: String) {
        _pause.send(tag)
    }

    suspend fun remove(tag: String) {
        _remove.send(tag)
    }

    // Waits until the controller worker collects, then suspends until the event is buffered or
    // delivered.
    private suspend fun <T> MutableSharedFlow<T>.send(value: T) {
        subscriptionCount.first { it > 0 }
        emit(value)
    }
}
