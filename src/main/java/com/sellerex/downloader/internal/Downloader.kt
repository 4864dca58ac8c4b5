/*
 * Routes the host app's download commands and queries to WorkManager, the database service and the
 * shared event controller. Every mutating call first enqueues the controller work synchronously,
 * then launches a coroutine on one shared scope that updates the database and/or signals the event
 * controller, and returns this so calls can be chained. Queries read from the database service,
 * either blocking the caller with runBlocking or as Flow and LiveData streams. Public statuses are
 * translated to database statuses by statusMap. After release cancels the scope, later launches no
 * longer run their bodies.
 */
package com.sellerex.downloader.internal

import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sellerex.downloader.DownloadRequest
import com.sellerex.downloader.IslamiaDownload
import com.sellerex.downloader.IslamiaDownloader
import com.sellerex.downloader.internal.db.model.DownloadItem
import com.sellerex.downloader.internal.service.IslamiaDbService
import com.sellerex.downloader.internal.worker.ControllerWorker
import com.sellerex.downloader.internal.worker.SharedEventController
import com.sellerex.downloader.internal.worker.WorkerDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Manages downloads for both queuing (worker) and database services
 *
 *
 * This class implements the [IslamiaDownloader] interface
 * and is intended to act as a public interface between the SDK,
 * and the host application. It further separates the implementation
 * of the worker and database management layers.
 */
internal class Downloader(
  private val workManager: WorkManager,
  private val dbService: IslamiaDbService,
  private val sharedEventController: SharedEventController
) : IslamiaDownloader {

    /**
     * SupervisorJob keeps one failing launched action from cancelling the scope and its other
     * actions; lazy delays creating the scope until the first mutating call.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.IO + SupervisorJob()) }

    /** Checks if there is a job is running */
    override val isRunning: Boolean
        get() {
            val workInfos =
                workManager.getWorkInfosForUniqueWork(ControllerWorker::class.java.name).get()
            // Blocks until WorkManager answers, like enqueueWorker; true while the controller runs.
            return workInfos.any { it.state == WorkInfo.State.RUNNING }
        }

    /**
     * Returns before the request reaches the controller, because the hand-off runs in a coroutine.
     * Separate calls start independent coroutines on a multi-threaded dispatcher, so an add
     * followed at once by a pause on the same tag is not guaranteed to be processed in that order.
     */
    override fun add(downloadRequest: DownloadRequest): IslamiaDownloader {
        WorkerDownloader.enqueueWorker(workManager)

        scope.launch {
            sharedEventController.add(downloadRequest)
        }

        return this
    }

    /**
     * The paused state is written to the database before the controller is told, so the controller
     * runs with the stored status already changed.
     */
    override fun pause(tag: String): IslamiaDownloader {
        WorkerDownloader.enqueueWorker(workManager)

        scope.launch {
            dbService.pauseDownload(tag)
            sharedEventController.pause(tag)
        }

        return this
    }

    /**
     * Unlike pause and remove, only the database record changes here; the controller receives no
     * event.
     */
    override fun resume(tag: String): IslamiaDownloader {
        WorkerDownloader.enqueueWorker(workManager)

        scope.launch {
            dbService.resumeDownload(tag)
        }

        return this
    }

    override fun remove(tag: String): IslamiaDownloader {
        WorkerDownloader.enqueueWorker(workManager)

        scope.launch {
            dbService.requestToRemove(tag)
            sharedEventController.remove(tag)
        }

        return this
    }

    /**
     * With an empty list, the database request still runs and no controller events are sent.
     */
    override fun removeByList(tags: List<String>): IslamiaDownloader {
        WorkerDownloader.enqueueWorker(workManager)

        scope.launch {
            dbService.requestToRemoveByList(tags)
            tags.forEach { sharedEventController.remove(it) }
        }

        return this
    }

    override fun removeAll(): IslamiaDownloader {
        WorkerDownloader.enqueueWorker(workManager)

        scope.launch {
            // Ids are read before the remove-all request, so the list holds the rows as they were
            // beforehand. values() includes NONE, so this query is wider than commonFilters.
            val tags = dbService.getDownloads(DownloadItem.Status.values().toList()).map { it.id }
            dbService.requestToRemoveAll()
            tags.forEach { sharedEventController.remove(it) }
        }

        return this
    }

    /**
     * runBlocking holds the calling thread until the query returns, so a call from the main thread
     * stalls it for that time.
     */
    override fun getDownloadList(): List<IslamiaDownload> {
        return runBlocking {
            dbService.getDownloads(commonFilters())
        }
    }

    override fun getDownloadList(vararg filters: IslamiaDownload.DownloadStatus): List<IslamiaDownload> {
        return runBlocking {
            dbService.getDownloads(filters.map(::statusMap))
        }
    }

    override fun getDownloadListAsFlow(limit: Int?): Flow<List<IslamiaDownload>> {
        val flow: Flow<List<IslamiaDownload>> = dbService.getDownloadsFlow(limit, commonFilters())

        if (limit != null) {
            flow.take(limit)
        }

        return flow
    }

    override fun getDownloadListAsFlow(
        limit: Int?,
        vararg filters: IslamiaDownload.DownloadStatus
    ): Flow<List<IslamiaDownload>> = dbService.getDownloadsFlow(limit, filters.map(::statusMap))

    override fun getDownloadListAsLiveData(): LiveData<List<IslamiaDownload>> =
        dbService.getDownloadsLiveData(commonFilters())

    override fun getDownloadListAsLiveData(vararg filters: IslamiaDownload.DownloadStatus): LiveData<List<IslamiaDownload>> {
        return dbService.getDownloadsLiveData(filters.map(::statusMap))
    }

    override fun getDownloadFlow(tag: String): Flow<IslamiaDownload?> =
        dbService.getDownloadFlow(tag)

    override fun getDownloadLiveData(tag: String): LiveData<IslamiaDownload?> =
        dbService.getDownloadLiveData(tag)

    /**
     * Cancels all WorkManager work, not only this library's, and then the scope; after this,
     * mutating calls still enqueue work but their launched bodies never run.
     */
    override fun release() {
        workManager.cancelAllWork()
        scope.cancel()
    }

    /**
     * The when covers every public status without an else branch, so adding a constant to the
     * public enum causes a compile error here until it is mapped.
     */
    private fun statusMap(status: IslamiaDownload.DownloadStatus): DownloadItem.Status =
        when (status) {
            IslamiaDownload.DownloadStatus.QUEUE -> DownloadItem.Status.QUEUE
            IslamiaDownload.DownloadStatus.DOWNLOADING -> DownloadItem.Status.DOWNLOADING
            IslamiaDownload.DownloadStatus.PAUSED -> DownloadItem.Status.PAUSED
            IslamiaDownload.DownloadStatus.ERROR -> DownloadItem.Status.ERROR
            IslamiaDownload.DownloadStatus.COMPLETE -> DownloadItem.Status.COMPLETE
            IslamiaDownload.DownloadStatus.NONE -> DownloadItem.Status.NONE
        }

    /**
     * Default filter for unfiltered queries: every status except NONE, so records in that state
     * are left out.
     */
    private fun commonFilters() = listOf(
        DownloadItem.Status.QUEUE,
        DownloadItem.Status.DOWNLOADING,
        DownloadItem.Status.PAUSED,
        DownloadItem.Status.ERROR,
        DownloadItem.Status.COMPLETE
    )

}
