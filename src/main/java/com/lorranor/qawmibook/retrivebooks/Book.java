/*
 * Holds one book's title, cover image URL, description and PDF URL. Gson fills the fields from the
 * JSON keys in the annotations, and the getters only read them back.
 */
package com.lorranor.qawmibook.retrivebooks;

import com.google.gson.annotations.SerializedName;

/**
 * One book as the book API sends it.
 */
public class Book {
    @SerializedName("title")
    private String title;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("description")
    private String description;
    /**
     * BookAdapter passes this value on as the "book_pdf" extra when a book is opened.
     */
    @SerializedName("pdf_url")
    private String pdfUrl;

    public Book(String title, String imageUrl, String description, String pdfUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.pdfUrl = pdfUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }
}
