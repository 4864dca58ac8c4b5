/*
 * Keeps download records in a database through a DownloadDao and gives the downloader one place to
 * create, update and observe them. updateInitialData builds a QUEUE item from a DownloadRequest
 * and probed file data, and then inserts it. Later status, progress and error changes are written
 * by id or by tag. The read methods convert each stored DownloadItem with toIslamia, whether they
 * return a list, a Flow or LiveData. The class holds no state beyond the dao, and every query is
 * delegated to it.
 */
package com.sellerex.downloader.internal.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.sellerex.downloader.DownloadRequest
import com.sellerex.downloader.IslamiaDownload
import com.sellerex.downloader.internal.db.dao.DownloadDao
import com.sellerex.downloader.internal.db.model.DownloadItem
import com.sellerex.downloader.internal.service.InitialFileData
import com.sellerex.downloader.internal.service.IslamiaDbService
import com.sellerex.downloader.internal.utils.emptyString
import com.sellerex.downloader.internal.utils.getExtensionFromMimeType
import com.sellerex.downloader.internal.utils.randomFileName
import com.sellerex.downloader.internal.utils.removeFileExtension
import com.sellerex.downloader.internal.utils.unKnownFormat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class IslamiaDbServiceImpl(private val downloadDao: DownloadDao):
    IslamiaDbService {
    /**
     * Each read calls the dao again, so it returns a new flow of raw DownloadItem rows whose
     * status is DOWNLOADING or QUEUE, with no conversion to IslamiaDownload.
     */
    val downloadAndQueued get() = downloadDao.getDownloadsFlow(listOf(DownloadItem.Status.DOWNLOADING, DownloadItem.Status.QUEUE))

    /**
     * Any exception from the dao becomes a false result instead of propagating, so callers must
     * check the returned flag.
     */
    override suspend fun removeItems(removeAbleItem: List<DownloadItem>): Boolean {
        try {
            downloadDao.removeItems(removeAbleItem)
            return true
        }catch (ex: Exception){
            return false
        }
    }

    override suspend fun updateInitialData(
        informations: InitialFileData,
        addedItem: DownloadRequest
    ): Boolean {
        try {
            // The extension comes from the probed mime type, falling back to unKnownFormat when no
            // extension is found.
            val fileFormat = informations.mimeType.getExtensionFromMimeType() ?: unKnownFormat()
            val fileNameWithOutExtension = addedItem.name?.removeFileExtension() ?: emptyString()

            // If the stripped base name is "report" and the format is "pdf", the name becomes
            // "report.pdf". A blank base name falls back to the probed file name, and then to a
            // random name with that format.
            val name = if (fileNameWithOutExtension.isNotBlank()) {
                "$fileNameWithOutExtension.$fileFormat"
            } else informations.fileName ?: randomFileName(fileFormat)
            val id = addedItem.id
            // A caller-supplied id is kept, and otherwise the constructor without an id is used.
            val item = if (id != null) DownloadItem(
                id,
                name,
                addedItem.url,
                addedItem.storagePath,
                informations.size,
                informations.mimeType,
                DownloadItem.Status.QUEUE
            ) else DownloadItem(
                name,
                addedItem.url,
                addedItem.storagePath,
                informations.size,
                informations.mimeType,
                DownloadItem.Status.QUEUE
            )
            // Any failure while building or inserting the item returns false, so no exception
            // reaches the caller.
            insertDownload(item)
            return true
        }catch (ex: Exception){
            return false
        }
    }

    /**
     * Errors, progress and status changes here are keyed by item id, whereas pause, resume and
     * remove requests are keyed by tag.
     */
    override suspend fun downloadItemError(id: String,msg: String) {
        downloadDao.downloadError(id, DownloadItem.DownloadError(msg = msg))
    }

    override suspend fun updateStatus(id: String, status: DownloadItem.Status) {
        downloadDao.updateStatusById(id, status)
    }

    override suspend fun updateDownloadProgress(id: String, totalBytesDownloaded: Long) {
        downloadDao.updateItemProgress(id = id, downloaded = totalBytesDownloaded)
    }

    override suspend fun updateDownloadItem(downloadItem: DownloadItem) {
        downloadDao.updateItem(downloadItem)
    }

    override suspend fun completeDownloadItem(id: String) {
        downloadDao.updateStatusById(id, DownloadItem.Status.COMPLETE)
    }

    override suspend fun getDownloads(statuses: List<DownloadItem.Status>): List<IslamiaDownload> {
        return downloadDao.getDownloads(statuses).map { it.toIslamia() }
    }

    override fun getDownloadsFlow(
        limit: Int?,
        statuses: List<DownloadItem.Status>
    ): Flow<List<IslamiaDownload>> {
        // The `!==` comparison with null behaves like `!=`. A non-null limit selects the dao
        // overload that takes a limit.
        return if (limit !== null) downloadDao.getDownloadsFlow(limit, statuses).map { list -> list.map { it.toIslamia() } }
        else downloadDao.getDownloadsFlow(statuses).map { list -> list.map { it.toIslamia() } }
    }

    override fun getDownloadsLiveData(statuses: List<DownloadItem.Status>): LiveData<List<IslamiaDownload>> {
        return downloadDao.getDownloadsLiveData(statuses).map { list -> list.map { it.toIslamia() } }
    }

    override fun getDownloadFlow(tag: String): Flow<IslamiaDownload?> {
        return downloadDao.getDownloadFlow(tag).map { it?.toIslamia() }
    }

    override fun getDownloadLiveData(tag: String): LiveData<IslamiaDownload?> {
        return downloadDao.getDownloadLiveData(tag).map { it?.toIslamia() }
    }

    /**
     * Resuming moves the item back to QUEUE by tag; pausing below updates by tag too.
     */
    override suspend fun resumeDownload(tag: String) {
        downloadDao.updateStatus(tag, DownloadItem.Status.QUEUE)
    }

    /**
     * The item is only marked REMOVED here, and deleting rows happens only through removeItems.
     */
    override suspend fun requestToRemove(tag: String) {
        downloadDao.updateStatus(tag, DownloadItem.Status.REMOVED)
    }

    override suspend fun requestToRemoveByList(tags: List<String>) {
        downloadDao.updateStatuses(tags,DownloadItem.Status.REMOVED)
    }

    override suspend fun requestToRemoveAll() {
        // Every stored item is marked REMOVED, whatever its current status.
        downloadDao.updateStatusAll(DownloadItem.Status.REMOVED)
    }

    override suspend fun pauseDownload(tag: String) {
        downloadDao.updateStatus(tag, DownloadItem.Status.PAUSED)
    }

    override suspend fun insertDownload(downloadItem: DownloadItem) {
        downloadDao.insertDownload(downloadItem)
    }

    /**
     * Returns the unconverted DownloadItem for the tag, as the dao gives it.
     */
    suspend fun getDownload(tag: String): DownloadItem?{
        return downloadDao.getDownloadsByTag(tag)
    }

}
