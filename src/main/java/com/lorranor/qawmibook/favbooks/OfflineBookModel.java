package com.lorranor.qawmibook.favbooks;

/**
 * Holds one favourite book as read from the favourites table; the fields are set once and never
 * changed.
 */
public class OfflineBookModel {
    private String title;
    private String imageUrl;
    private String description;
    private String pdfUrl;

    public OfflineBookModel(String title, String imageUrl, String description, String pdfUrl) {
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
