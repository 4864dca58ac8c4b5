package com.lorranor.qawmibook.bookmark_book;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs every database call on one background thread, in the order made; the list callback is
 * called on that thread.
 */
public class BookmarkRepository {
    /**
     * Static, so every repository shares this thread and the order holds across screens.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final BookmarkDao bookmarkDao;

    public interface OnBookmarksLoaded {
        void onLoaded(List<Bookmark> bookmarks);
    }

    public BookmarkRepository(BookmarkDao bookmarkDao) {
        this.bookmarkDao = bookmarkDao;
    }

    /** The list handed over is the caller's to change. */
    public void getBookmarksByPdf(String pdfId, OnBookmarksLoaded callback) {
        executor.execute(() -> callback.onLoaded(new ArrayList<>(bookmarkDao.getBookmarksByPdf(pdfId))));
    }

    /** The new row's id is set on the bookmark, so it can be deleted later. */
    public void insertBookmark(Bookmark bookmark) {
        // Room returns the row id as a long; it is narrowed to int to match the entity.
        executor.execute(() -> bookmark.setId((int) bookmarkDao.insert(bookmark)));
    }

    public void deleteBookmark(Bookmark bookmark) {
        // A delete queued after an insert runs after it, so by then the id is set.
        executor.execute(() -> bookmarkDao.delete(bookmark));
    }
}
