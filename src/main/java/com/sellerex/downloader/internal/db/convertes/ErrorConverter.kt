/*
 * Lets Room store a download's error in one text column by encoding it to JSON with the default
 * Json instance, and decoding it back when a row is read.
 */
package com.sellerex.downloader.internal.db.convertes

import androidx.room.TypeConverter
import com.sellerex.downloader.internal.db.model.DownloadItem
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class ErrorConverter {
  @TypeConverter
  fun toError(error: String): DownloadItem.DownloadError =
    Json.decodeFromString(error)

  @TypeConverter
  fun fromError(error: DownloadItem.DownloadError): String =
    Json.encodeToString(error)

}
