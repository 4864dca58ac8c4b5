/*
 * Declares the Room database with a single table of DownloadItem rows at schema version 1. It
 * registers the status and error converters so those fields can be stored as columns, and exposes
 * the DAO.
 */
package com.sellerex.downloader.internal.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.sellerex.downloader.internal.db.convertes.ErrorConverter
import com.sellerex.downloader.internal.db.convertes.StatusConverter
import com.sellerex.downloader.internal.db.dao.DownloadDao
import com.sellerex.downloader.internal.db.model.DownloadItem

@Database(entities = [DownloadItem::class], version = 1)
@TypeConverters(StatusConverter::class, ErrorConverter::class)
internal abstract class DownloadDb : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao
}
