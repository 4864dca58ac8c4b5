/*
 * Lazily builds and holds the single Room database that stores bookmarks.
 */
package com.lorranor.qawmibook.bookmark_book;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * One database for the whole app, opened on first use.
 */
@Database(entities = {Bookmark.class}, version = 1, exportSchema = false)
public abstract class MyRoomDatabase extends RoomDatabase {
    private static volatile MyRoomDatabase instance;

    public abstract BookmarkDao bookmarkDao();

    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // null check stops two threads from both building the database. The application context keeps
    // no activity alive.
    public static MyRoomDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (MyRoomDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            MyRoomDatabase.class, "bookmark_database").build();
                }
            }
        }
        return instance;
    }
}
