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
     * With replay = 1 a collector that subscribes late still gets the latest request; only one is
     * kept, so every event waits for a collector (see send) and none is lost before it starts.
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
