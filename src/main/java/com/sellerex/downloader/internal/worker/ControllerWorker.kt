/*
 * Runs a long-lived WorkManager coroutine worker that coordinates downloads by running four
 * concurrent jobs: collectors for add, pause and remove events from the shared event controller,
 * and a collector of the database flow of downloading and queued rows. Add events read file
 * information from the response headers and store it. Pause and remove events cancel the item's
 * work and HTTP request, then update the database. Each database emission starts DownloadWorker
 * requests for free parallel slots and, while a download runs, keeps this worker in the foreground
 * with a progress notification.
 */
package com.sellerex.downloader.internal.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.await
import androidx.work.workDataOf
import com.sellerex.downloader.internal.db.model.DownloadItem
import com.sellerex.downloader.internal.di.DownloadScope
import com.sellerex.downloader.internal.utils.debug
import com.sellerex.downloader.internal.utils.onlyName
import com.sellerex.downloader.internal.utils.setIdAsUuid
import java.util.UUID
import kotlin.properties.Delegates
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import com.sellerex.downloader.R

internal class ControllerWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    companion object {
        /**
         * Evaluated inside the companion object, so this is the companion's hashCode: one id for
         * every notification this worker posts, so each update replaces the previous one.
         */
        val NOTIFICATION_ID = hashCode()
    }

    private var notificationShown by Delegates.notNull<Boolean>()
    /**
     * httpService and dbService are read from DownloadScope once per worker instance, while the
     * getters below read DownloadScope again on every access.
     */
    private val httpService = DownloadScope.httpClientManager
    private val dbService = DownloadScope.dbService
    private val sharedEventController get() = DownloadScope.sharedEventController
    private val configuration get() = DownloadScope.configuration
    private val parallelDownload get() = configuration.parallelDownload

    override suspend fun doWork(): Result = coroutineScope {
        return@coroutineScope try {
            debug(this::class.onlyName(), "Controller Worker Started")

            val addJob = launch {
                sharedEventController.add.collect {
                    // A null result skips the database update, but the event is still logged as
                    // added.
                    val newItem = httpService.retrieveFileInformationFromHeader(it.url)
                    newItem?.let { item ->
                        dbService.updateInitialData(item, it)
                    }
                    debug(this::class.onlyName(), "Item added, ${it.url}")
                }
            }

            val pauseJob = launch {
                sharedEventController.pause.collect {
                    // Ids with no stored row give null and are ignored.
                    val item = dbService.getDownload(it)
                    item?.let { item -> pauseDownload(item) }
                    debug(this::class.onlyName(), "Item paused, $it")
                }
            }

            val removeJob = launch {
                sharedEventController.remove.collect {
                    val item = dbService.getDownload(it)
                    item?.let { item -> removeDownload(item) }
                }
            }

            val workJob = launch {
                dbService.downloadAndQueued.collect { items ->
                    val queued = items.filter { it.status == DownloadItem.Status.QUEUE }
                    val downloading = items.filter { it.status == DownloadItem.Status.DOWNLOADING }
                    debug(this::class.onlyName(), "Downloading ${downloading.size} , Queued ${queued.size}")

                    val downloadingSize = downloading.size
                    // Fill the free parallel download slots from the queue
                    if (downloadingSize < parallelDownload && queued.isNotEmpty()) {
                        // Example: parallelDownload 3, one row downloading and five queued gives
                        // 2, so the two oldest queued rows are started.
                        val startDownloadTo = parallelDownload - downloadingSize
                        // Rows come newest first; the queue starts oldest first
                        val topQueues = queued.asReversed().take(startDownloadTo)
                        // The same queued rows can arrive again on later emissions before their
                        // status changes; startDownloading's unique work names keep them from
                        // starting twice.
                        startDownloading(topQueues)
                    }
                    if (downloadingSize > 0) {
                        // The notification describes only the first downloading row, while
                        // downloadingSize decides whether it is ongoing.
                        val downloadingItem = downloading.first()
                        val foregroundInfo = createForegroundInfo(
                            downloadingItem.prettyName,
                            downloadingItem.getProgress(
                                downloadingItem.downloaded,
                                downloadingItem.size
                            ), downloadingSize
                        )
                        setForeground(foregroundInfo)
                        notificationShown = true
                    }
                }
            }
            // Result.success is reached only after all four collectors have finished.
            joinAll(addJob, pauseJob, removeJob, workJob)
            Result.success()
        } catch (e: Exception) {
            // Any Exception, including CancellationException since it subclasses Exception, ends
            // the work with Result.failure.
            Result.failure()
        }
    }

    private fun startDownloading(queued: List<DownloadItem>) {
        // Each request carries the item id as its work id, which pauseDownload and removeDownload
        // later turn into a UUID to cancel it.
        queued.forEach { item ->
            val request = OneTimeWorkRequestBuilder<DownloadWorker>()
                .setIdAsUuid(item.id)
                .setInputData(
                    workDataOf(
                        DownloadWorker.DOWNLOAD_ITEM to item.toWorkDataString()
                    )
                )
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .build()
            val workManager = WorkManager.getInstance(applicationContext)
            // KEEP with the item id as the unique name ignores a request while work of that name
            // is still pending or running.
            workManager.enqueueUniqueWork(
                item.id,
                ExistingWorkPolicy.KEEP,
                request
            )
        }
    }

    /**
     * Work is cancelled, and the cancel awaited, before the request, so a running DownloadWorker
     * is stopped when its request fails and records no error over PAUSED.
     */
    private suspend fun pauseDownload(item: DownloadItem) {
        // item.id must be a UUID string, or fromString throws IllegalArgumentException.
        val uuid = UUID.fromString(item.id)
        WorkManager.getInstance(applicationContext).cancelWorkById(uuid).await()
        httpService.cancelRequest(item.url)
        dbService.pauseDownload(item.tag)
    }

    private suspend fun removeDownload(item: DownloadItem) {
        val uuid = UUID.fromString(item.id)
        // Unlike pauseDownload, the cancel Operation is not awaited, so the request cancel and the
        // row removal follow at once.
        WorkManager.getInstance(applicationContext).cancelWorkById(uuid)
        httpService.cancelRequest(item.url)
        dbService.removeItems(listOf(item))
    }

    private fun createForegroundInfo(
        fileName: String,
        progress: Int,
        downloadingCount: Int
    ): ForegroundInfo {
        val notificationId = string(R.string.notification_channel_id)
        // Example: fileName "video.mp4" at progress 42 gives the title argument "video.mp4 (42%)".
        val title = string(R.string.notification_title, "$fileName ($progress%)")
        val cancel = string(R.string.cancel_download)
        // Notification channels exist only from API 26, so older versions post to the channel id
        // without creating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        val notification = NotificationCompat.Builder(applicationContext, notificationId)
            .setContentTitle(title)
            .setTicker(title)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setOngoing(downloadingCount == 1)
            .setAutoCancel(true)
            .also {
                // At 0% no progress bar is added.
                if (progress > 0) {
                    it.setProgress(100, progress, false)
                }
                // The cancel action targets this controller worker's own id, not the downloading
                // item's work; it is offered while the download runs.
                if (progress < 100) {
                    val intent = WorkManager.getInstance(applicationContext)
                        .createCancelPendingIntent(id)
                    it.addAction(android.R.drawable.ic_menu_close_clear_cancel, cancel, intent)
                }
                // The content intent comes from the library configuration; without it, tapping the
                // notification opens nothing.
                if (configuration.pendingIntent != null) {
                    it.setContentIntent(configuration.pendingIntent)
                }
            }.build()
        return ForegroundInfo(NOTIFICATION_ID, notification)
    }

    /**
     * This runs on every foreground update, and creating a channel whose id already exists keeps
     * that channel rather than adding a second one.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        val notificationChannelId = string(R.string.notification_channel_id)
        val channel = NotificationChannel(
            notificationChannelId,
            configuration.downloaderName,
            NotificationManager.IMPORTANCE_LOW
        )

        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Both helpers resolve resources against the application context, and the vararg form fills
     * format placeholders in order.
     */
    fun string(@StringRes string: Int): String = applicationContext.getString(string)
    fun string(@StringRes string: Int, vararg arg: Any): String =
        applicationContext.getString(string, *arg)
}
