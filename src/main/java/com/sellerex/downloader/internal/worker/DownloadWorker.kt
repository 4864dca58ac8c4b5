/*
 * Runs one file download as a WorkManager coroutine job. It reads a DownloadItem from the work
 * input, marks it downloading, continues any partial temp file, streams the HTTP body into that
 * temp file while recording progress, then marks the item complete and moves the temp file to the
 * target. The downloadItem field is the state the methods share: a rename replaces it, and the
 * helpers read it with !!, so they may run only after doWork has found it non-null. Timeouts ask
 * for a retry; other failures are recorded and end as success, so WorkManager does not rerun them.
 */
package com.sellerex.downloader.internal.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.sellerex.downloader.internal.db.model.DownloadItem
import com.sellerex.downloader.internal.di.DownloadScope
import com.sellerex.downloader.internal.impl.IslamiaDbServiceImpl
import com.sellerex.downloader.internal.impl.IslamiaFileManagerImpl
import com.sellerex.downloader.internal.impl.IslamiaHttpClientManagerImpl
import com.sellerex.downloader.internal.utils.generateNewNameWithIndex
import com.sellerex.downloader.internal.utils.moveFile
import java.io.FileOutputStream
import java.net.SocketTimeoutException

class DownloadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    private var downloadItem =
        inputData.getString(DOWNLOAD_ITEM)?.let { DownloadItem.fromWorkDataString(it) }

    private val httpService: IslamiaHttpClientManagerImpl = DownloadScope.httpClientManager
    private val dbService: IslamiaDbServiceImpl = DownloadScope.dbService
    private val fileManager: IslamiaFileManagerImpl = DownloadScope.fileManager

    override suspend fun doWork(): Result {
        // The local copy shadows the field; with no input string the work ends as success without
        // touching the database.
        var downloadItem = downloadItem ?: return Result.success()

        dbService.updateStatus(downloadItem.id, DownloadItem.Status.DOWNLOADING)
        try {
            if (fileManager.fileExist(downloadItem.targetPath)) {
                downloadItem = updateWhenFileNameConflict(downloadItem)
            }

            // Request starts at the size of any temp file left from an earlier attempt
            var totalBytesDownloaded = fileManager.ifExistThenFileSize(downloadItem.tempPath)

            val fileCall = httpService.getFileCall(downloadItem.url, totalBytesDownloaded)
            val fileResponse = httpService.getFileResponse(fileCall)

            // A missing or unsuccessful response is closed and recorded as failed with its HTTP
            // message, and the work still ends as success.
            if (fileResponse == null || !fileResponse.isSuccessful) {
                fileResponse?.close()
                downloadFailed(fileResponse?.message)
                return Result.success()
            }

            fileResponse.body?.use { body ->
                // Appends to the temp file, since the request above starts at its size
                FileOutputStream(downloadItem.tempPath, true).use { fileOutputStream ->
                    body.byteStream().use { inputStream ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        // The read also assigns bytesRead, and -1 marks the end of the stream;
                        // each chunk of up to 8192 bytes costs one database progress write, so a 1
                        // MiB body makes 128 of them.
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            // A stopped work (its download paused or removed) writes nothing more
                            if (isStopped) return Result.success()
                            fileOutputStream.write(buffer, 0, bytesRead)
                            totalBytesDownloaded += bytesRead
                            updateProgress(totalBytesDownloaded)
                        }
                        // Reached only once the whole stream has been written, never after a stop.
                        completeDownload()
                    }
                }
            } ?: return Result.success()

        } catch (e: SocketTimeoutException) {
            // This catch must stay above the generic one, or a timeout would be recorded as a
            // failure; the temp file is kept, so the retry continues from its size.
            return Result.retry()
        } catch (e: Exception) {
            // An exception with a null message is recorded as "Unknown Error".
            downloadFailed(e.message)
            return Result.success()
        }

        return Result.success()
    }

    private suspend fun completeDownload() {
        // Reads the field, so a renamed item's paths are used.
        val downloadItem = downloadItem!!
        dbService.completeDownloadItem(downloadItem.id)
        moveFile(downloadItem.tempPath, downloadItem.targetPath)
    }

    // The rest of the work (temp file, target, completion) then uses the new name
    private suspend fun updateWhenFileNameConflict(downloadItem: DownloadItem): DownloadItem {
        val newName = generateNewNameWithIndex(downloadItem.name)
        return downloadItem.copy(name = newName).also {
            this.downloadItem = it
            dbService.updateDownloadItem(it)
        }
    }

    /**
     * The total includes bytes from earlier attempts, since it starts at the temp file's size.
     */
    private suspend fun updateProgress(totalBytesDownloaded: Long) {
        dbService.updateDownloadProgress(downloadItem!!.id, totalBytesDownloaded)
    }

    private suspend fun downloadFailed(msg: String?) {
        // A stopped work (its download paused or removed) has not failed, whatever its call threw
        if (isStopped) return
        dbService.downloadItemError(downloadItem!!.id, msg ?: "Unknown Error")
    }

    companion object {
        /**
         * Input-data key holding the serialized DownloadItem.
         */
        const val DOWNLOAD_ITEM = "download_item"
    }
}
