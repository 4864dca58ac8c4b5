package com.sellerex.downloader.internal.db.convertes

import androidx.room.TypeConverter
import com.sellerex.downloader.internal.db.model.DownloadItem

/**
 * Stores a download Status as its name, so the column reads the same as the enum.
 */
internal class StatusConverter {
  @TypeConverter
  fun toStatus(status: String): DownloadItem.Status =
    DownloadItem.Status.valueOf(status)

  @TypeConverter
  fun fromStatus(status: DownloadItem.Status): String =
    status.name

}
