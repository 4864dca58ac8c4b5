package com.lorranor.qawmibook.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the last page seen for each book, keyed by the book name; a book not yet opened
 * starts at page 0.
 */
public class CustomPref {
    private final SharedPreferences preferences;

    public CustomPref(Context context) {
        preferences = context.getSharedPreferences("pdfPages", Context.MODE_PRIVATE);
    }

    public int getPage(String bookName) {
        // The book name is the key itself, so two books with the same name share one saved page.
        return preferences.getInt(bookName, 0);
    }

    public void setPage(String bookName, int page) {
        // apply writes in the background, so the call returns before the page is on disk.
        preferences.edit().putInt(bookName, page).apply();
    }
}
