/*
 * Holds a read-only snapshot of one download's id, name, progress, byte counts and status,
 * compared by value as a data class.
 */
package com.sellerex.downloader

data class IslamiaDownload(
    val id: String,
    val name: String,
    val progress: Int,
    val totalSize: Long,
    val downloadedFromTotal: Long,
    val currentStatus: DownloadStatus
) {

    enum class DownloadStatus {
        QUEUE, DOWNLOADING, PAUSED, ERROR, NONE, COMPLETE
    }
}
