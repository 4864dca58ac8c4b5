package com.lorranor.qawmibook.savebookdownloaded;

/**
 * Body of the tracking posts, sent as JSON. The category-only form leaves the title out.
 */
public class BookDetails {
    private String category;
    private String title;

    public BookDetails(String category, String title) {
        this.category = category;
        this.title = title;
    }

    /**
     * Title stays null. The shared client's default Gson leaves null fields out, so no "title" key
     * is sent.
     */
    public BookDetails(String category) {
        this.category = category;
    }
}
