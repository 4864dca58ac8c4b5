package com.lorranor.qawmibook.favbooks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the favourite books in one table keyed by the id the caller gives (SingleBookDetails uses
 * the book title), so a book can be marked only once.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorite_books.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FAVORITES = "favorite_books";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_IMAGE_URL = "image_url";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_PDF_URL = "pdf_url";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the primary key, so a second insert with the same id is rejected.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
                + COLUMN_ID + " TEXT PRIMARY KEY, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_IMAGE_URL + " TEXT, "
                + COLUMN_DESCRIPTION + " TEXT, "
                + COLUMN_PDF_URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all stored favourites.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        onCreate(db);
    }

    // Returns false when the row could not be written, e.g. when the id is already stored
    public boolean insertBook(String id, String title, String imageUrl, String description, String pdfUrl) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_IMAGE_URL, imageUrl);
        values.put(COLUMN_DESCRIPTION, description);
        values.put(COLUMN_PDF_URL, pdfUrl);
        SQLiteDatabase db = getWritableDatabase();
        try {
            // insert reports a conflict by returning -1 rather than throwing.
            return db.insert(TABLE_FAVORITES, null, values) != -1;
        } finally {
            // The database is closed after every call, and the next call opens it again.
            db.close();
        }
    }

    public boolean isBookInFavorites(String id) {
        // A null id is answered here, so null is never passed as a query argument.
        if (id == null) {
            return false;
        }
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(TABLE_FAVORITES, new String[]{COLUMN_ID},
                COLUMN_ID + " = ?", new String[]{id}, null, null, null)) {
            // True when at least one row matches.
            return cursor.moveToFirst();
        } finally {
            db.close();
        }
    }

    // Returns true when a row was deleted
    public boolean removeFavoriteBook(String id) {
        if (id == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            return db.delete(TABLE_FAVORITES, COLUMN_ID + " = ?", new String[]{id}) > 0;
        } finally {
            db.close();
        }
    }

    /**
     * All favourites in the order they were added; the caller closes the cursor. The other methods
     * close the database when done, this one leaves it open for the cursor.
     */
    public Cursor getAllBooks() {
        // rowid grows with each insert, which gives the order they were added.
        return getReadableDatabase().query(TABLE_FAVORITES, null, null, null, null, null, "rowid");
    }
}
