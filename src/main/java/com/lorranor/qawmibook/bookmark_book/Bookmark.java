package com.lorranor.qawmibook.bookmark_book;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A named page of one book; pdfId is the book's key (its name) and pageNumber is zero-based, as
 * the viewer's jumpTo takes it.
 */
@Entity(tableName = "bookmarks")
public class Bookmark {
    /**
     * The id is 0 until the row is inserted. Room then assigns it, and the repository copies it
     * back.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String pdfId;
    private String name;
    private int pageNumber;

    /**
     * No id is taken here; it comes from the insert.
     */
    public Bookmark(String pdfId, String name, int pageNumber) {
        this.pdfId = pdfId;
        this.name = name;
        this.pageNumber = pageNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPdfId() {
        return pdfId;
    }

    public String getName() {
        return name;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
