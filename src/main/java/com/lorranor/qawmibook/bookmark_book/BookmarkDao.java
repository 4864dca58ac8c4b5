/*
 * Room queries for the bookmarks table, called through BookmarkRepository's background thread.
 */
package com.lorranor.qawmibook.bookmark_book;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BookmarkDao {
    /**
     * Returns the new row's generated id.
     */
    @Insert
    long insert(Bookmark bookmark);

    @Delete
    void delete(Bookmark bookmark);

    @Query("SELECT * FROM bookmarks WHERE pdfId = :pdfId ORDER BY id")
    List<Bookmark> getBookmarksByPdf(String pdfId);
}
