/*
 * Gives access to the downloads table. Rows are inserted whole, then changed through narrow UPDATE
 * queries keyed by tag, by id, by lists of either, or across all rows. They are read once through
 * suspend queries, or continuously through LiveData and Flow that Room re-runs after table writes.
 */
package com.sellerex.downloader.internal.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.sellerex.downloader.internal.db.model.DownloadItem
import kotlinx.coroutines.flow.Flow

@Dao
internal interface DownloadDao {

  /**
   * With REPLACE, inserting an item whose primary key already exists deletes the old row and
   * writes the new one instead of failing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insertDownload(downloadItem: DownloadItem)

  /**
   * Changes every row carrying this tag; a tag with no rows changes nothing and raises no error.
   */
  @Query("UPDATE downloads SET status = :status WHERE tag = :tag")
  suspend fun updateStatus(
    tag: String,
    status: DownloadItem.Status
  )

  @Query("UPDATE downloads SET status = :status WHERE id = :id")
  suspend fun updateStatusById(
    id: String,
    status: DownloadItem.Status
  )

  @Query("UPDATE downloads SET status = :status WHERE tag IN (:tags)")
  suspend fun updateStatuses(
    tags: List<String>,
    status: DownloadItem.Status
  )


  @Query("UPDATE downloads SET status = :status WHERE id IN (:ids)")
  suspend fun updateStatusesByIds(
    ids: List<String>,
    status: DownloadItem.Status
  )


  /**
   * Has no WHERE clause, so every row in the table gets this status.
   */
  @Query("UPDATE downloads SET status = :status")
  suspend fun updateStatusAll(
    status: DownloadItem.Status
  )

  /**
   * Only the downloaded count is written; the item's size stays as read from the headers.
   * Status defaults to DOWNLOADING, so a progress write also moves the item back to that state.
   */
  @Query(
    """UPDATE downloads 
        SET downloaded = :downloaded, 
        status = :status WHERE id = :id""",
  )
  suspend fun updateItemProgress(
    id: String,
    downloaded: Long,
    status: DownloadItem.Status = DownloadItem.Status.DOWNLOADING
  )


  @Query(
    """UPDATE downloads 
        SET error = :downloadError,
        status = :status WHERE id = :id""",
  )
  /**
   * The error is stored as JSON text through ErrorConverter, and the status becomes ERROR unless
   * another status is passed.
   */
  suspend fun downloadError(
    id: String,
    downloadError: DownloadItem.DownloadError,
    status: DownloadItem.Status = DownloadItem.Status.ERROR,
  )

  /**
   * Rows are matched by primary key; an item with no matching row is skipped, not inserted.
   */
  @Update
  suspend fun updateItem(downloadItem: DownloadItem)

  @Update
  suspend fun updateItems(downloadItems: List<DownloadItem>)


  /**
   * Returns null when no row has the tag; when several rows match, only one of them is returned.
   */
  @Query("SELECT * FROM downloads WHERE tag = :tag")
  suspend fun getDownloadsByTag(tag: String): DownloadItem?

  @Query("SELECT * FROM downloads WHERE id = :id")
  suspend fun getDownloadsById(id: String): DownloadItem?


  @Query("SELECT * FROM downloads WHERE tag = :tag")
  fun getDownloadLiveData(tag: String): LiveData<DownloadItem?>

  /**
   * Emits the current row, then emits again after each write to the downloads table.
   */
  @Query("SELECT * FROM downloads WHERE tag = :tag")
  fun getDownloadFlow(tag: String): Flow<DownloadItem?>

  @Query("SELECT * FROM downloads WHERE status IN (:filterStatuses)")
  suspend fun getDownloads(
    filterStatuses: List<DownloadItem.Status>
  ): List<DownloadItem>

  @Query("SELECT COUNT(*) FROM downloads WHERE status IN (:status)")
  suspend fun getCountByStatus(status: List<DownloadItem.Status>): Int


  /**
   * Rows added last come first, and at most limit rows are returned.
   */
  @Query("SELECT * FROM downloads WHERE status IN (:filterStatuses) ORDER BY rowid DESC LIMIT :limit")
  fun getDownloadsFlow(
    limit: Int,
    filterStatuses: List<DownloadItem.Status>
  ): Flow<List<DownloadItem>>


  /**
   * Uses the same newest-first order as the limited overload but returns every matching row.
   */
  @Query("SELECT * FROM downloads WHERE status IN (:filterStatuses) ORDER BY rowid DESC")
  fun getDownloadsFlow(
    filterStatuses: List<DownloadItem.Status>
  ): Flow<List<DownloadItem>>



  @Query("SELECT * FROM downloads WHERE status IN (:filterStatuses) ORDER BY rowid DESC")
  fun getDownloadsLiveData(
    filterStatuses: List<DownloadItem.Status>
  ): LiveData<List<DownloadItem>>


  @Delete
  suspend fun removeItems(removeAbleItem: List<DownloadItem>)
}
