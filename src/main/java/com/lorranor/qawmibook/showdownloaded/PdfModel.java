package com.lorranor.qawmibook.showdownloaded;

/**
 * Holds a book's title and the local paths of its PDF and cover image; the fields are set once and
 * never changed.
 */
public class PdfModel {
    private String title;
    private String pdfPath;
    private String coverImagePath;

    // Constructor, getters
    public PdfModel(String title, String pdfPath, String coverImagePath) {
        this.title = title;
        this.pdfPath = pdfPath;
        this.coverImagePath = coverImagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getPdfPath() { // Return path of the PDF
        return pdfPath;
    }

    public String getCoverImagePath() { // Return path of the cover image
        return coverImagePath;
    }
}
