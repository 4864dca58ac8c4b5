package com.lorranor.qawmibook.favbooks;

import com.lorranor.qawmibook.retrivebooks.Book;

/**
 * One favourite book as read from the favourites table: the same four fields as a book from the
 * API, set once and never changed.
 */
public class OfflineBookModel extends Book {

    /**
     * Arguments go to Book in the same order: title, image URL, description, PDF URL.
     */
    public OfflineBookModel(String title, String imageUrl, String description, String pdfUrl) {
        super(title, imageUrl, description, pdfUrl);
    }
}
