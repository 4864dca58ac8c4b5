/*
 * Describes one download as a single type that serves both as a Room row in the downloads table
 * and as a kotlinx JSON string that can be passed through work data and read back. Derived
 * properties build the temporary and final file paths from the folder and name. toIslamia turns
 * the row into the public IslamiaDownload model, computing a percentage from downloaded and size
 * and collapsing the internal statuses into the public status set.
 */
package com.sellerex.downloader.internal.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.sellerex.downloader.IslamiaDownload
import com.sellerex.downloader.internal.utils.emptyString
import com.sellerex.downloader.internal.utils.makePermanentPath
import com.sellerex.downloader.internal.utils.makeTempPath
import com.sellerex.downloader.internal.utils.removeFileExtension
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.UUID
import kotlin.math.ceil

/**
 * The id primary key defaults to a fresh random UUID, so two items built with the same fields
 * still get distinct rows unless an id is passed in.
 */
@Serializable
@Entity(tableName = "downloads")
data class DownloadItem(
    @PrimaryKey val id: String = random(),
    val tag: String,
    val name: String,
    val url: String,
    val folderPath: String,
    val size: Long = 0,
    val downloaded: Long = 0,
    val mimeType: String? = null,
    val error: DownloadError = noError(),
    val status: Status = Status.ADDED
) {

    /**
     * A null name is stored as an empty string; id falls back to a random UUID, downloaded stays 0
     * and error gets a fresh no-message DownloadError.
     */
    constructor(
        tag: String,
        name: String?,
        url: String,
        folderPath: String,
        size: Long,
        mimeType: String?,
        status: Status
    ): this(
        tag = tag,
        name = name ?: emptyString(),
        url = url,
        folderPath = folderPath,
        size = size,
        mimeType = mimeType,
        status = status
    )

    /***
     * @param tag Specify a tag for downloading item, it is also used as the item's id
     */
    constructor(name: String?, url: String, folderPath: String, size: Long, mimeType: String?, status: Status, tag: String = random()):
            this(
                id = tag,
                tag = tag,
                name = name ?: emptyString(),
                url = url,
                folderPath = folderPath,
                size = size,
                mimeType = mimeType,
                status = status
            )

    /**
     * generifyStatus maps ADDED, REMOVED and NONE to the public NONE status.
     */
    enum class Status {
        ADDED, QUEUE, DOWNLOADING, PAUSED, ERROR, REMOVED, COMPLETE, NONE
    }

    /**
     * The time default is read from the clock each time a DownloadError is built without an
     * explicit time.
     */
    @Serializable
    data class DownloadError(
        val time: Long = System.currentTimeMillis(), val msg: String? = null
    )

    /**
     * Uses the default Json configuration; fromWorkDataString decodes it back into an equal item.
     */
    fun toWorkDataString(): String {
        return Json.encodeToString(this)
    }

    companion object {
        private fun random(): String {
            return UUID.randomUUID().toString()
        }

        fun fromWorkDataString(downloadItemString: String): DownloadItem {
            return Json.decodeFromString(downloadItemString)
        }

        private fun noError(): DownloadError {
            return DownloadError()
        }
    }


    /**
     * Works on its arguments, not the fields. For example, 150 of 400 gives 37.5, and ceil gives
     * 38. A size of 0 gives -1 to mark an unknown size.
     */
    fun getProgress(downloaded: Long, size: Long): Int {
        val result =
            if (size == 0L) -1.0 /*unknown size*/ else (downloaded.toFloat() / size.toFloat() * 100).toDouble()
        return ceil(result).toInt()
    }

    /**
     * The temporary file is named without the extension, while targetPath keeps the full name.
     */
    val prettyName get() = name.removeFileExtension()
    val tempPath get() = makeTempPath(folderPath, prettyName)
    val targetPath get() = makePermanentPath(folderPath, name)

    /**
     * The public id comes from tag, not id; the two match only when built through the tag-based
     * constructor.
     */
    fun toIslamia(): IslamiaDownload {
        return IslamiaDownload(
            id = tag,
            name = name,
            progress = this.getProgress(downloaded, size),
            totalSize = size,
            downloadedFromTotal = downloaded,
            currentStatus = this.generifyStatus(status)
        )
    }

    private fun generifyStatus(status: Status): IslamiaDownload.DownloadStatus {
        return when(status) {
            Status.QUEUE -> {
                IslamiaDownload.DownloadStatus.QUEUE
            }
            Status.DOWNLOADING ->  {
                IslamiaDownload.DownloadStatus.DOWNLOADING
            }
            Status.PAUSED -> {
                IslamiaDownload.DownloadStatus.PAUSED
            }
            Status.ERROR -> {
                IslamiaDownload.DownloadStatus.ERROR
            }
            Status.COMPLETE -> {
                IslamiaDownload.DownloadStatus.COMPLETE
            }
            else -> {
                IslamiaDownload.DownloadStatus.NONE
            }
        }
    }
}
