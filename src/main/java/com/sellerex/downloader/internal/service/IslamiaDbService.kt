/*
 * Declares the persistence contract for downloads. Lists filtered by status can be observed as
 * LiveData or Flow, or read once through a suspend call. Single downloads can be looked up by tag.
 * Suspend mutations cover inserting, removing, pausing, resuming, and recording status, initial
 * metadata, progress, errors and completion for a download id.
 */
package com.sellerex.downloader.internal.service

import androidx.lifecycle.LiveData
import com.sellerex.downloader.DownloadRequest
import com.sellerex.downloader.IslamiaDownload
import com.sellerex.downloader.internal.db.model.DownloadItem
import com.sellerex.downloader.internal.db.model.DownloadItem.Status
import kotlinx.coroutines.flow.Flow

internal interface IslamiaDbService {
    fun getDownloadsLiveData(statuses: List<Status>): LiveData<List<IslamiaDownload>>

    fun getDownloadsFlow(
        limit: Int?,
        statuses: List<Status>,
    ): Flow<List<IslamiaDownload>>

    fun getDownloadFlow(tag: String): Flow<IslamiaDownload?>

    fun getDownloadLiveData(tag: String): LiveData<IslamiaDownload?>

    suspend fun getDownloads(statuses: List<Status>): List<IslamiaDownload>

    suspend fun insertDownload(downloadItem: DownloadItem)

    suspend fun requestToRemove(tag: String)

    suspend fun requestToRemoveByList(tags: List<String>)

    /**
     * Unlike the requestToRemove variants, which take tags, this takes the DownloadItem models
     * themselves and reports a Boolean result.
     */
    suspend fun removeItems(removeAbleItem: List<DownloadItem>): Boolean

    suspend fun requestToRemoveAll()

    suspend fun pauseDownload(tag: String)

    suspend fun resumeDownload(tag: String)

    suspend fun updateStatus(
        id: String,
        status: Status,
    )

    suspend fun updateInitialData(
        informations: InitialFileData,
        addedItem: DownloadRequest,
    ): Boolean

    suspend fun updateDownloadItem(downloadItem: DownloadItem)

    suspend fun updateDownloadProgress(
        id: String,
        totalBytesDownloaded: Long,
    )

    suspend fun downloadItemError(id: String, msg: String)

    suspend fun completeDownloadItem(id: String)
}
