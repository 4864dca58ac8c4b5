/*
 * Opens the bundled Quran PDF in a PDFView and wires three buttons: a para search that jumps to a
 * page, a bookmark dialog that stores the current page, and a list of saved bookmarks. Bookmark
 * reads and writes go through BookmarkRepository's background thread, so results are brought back
 * with runOnUiThread before they touch views. Pages move between the one-based numbers of the
 * intent and dialogs and the zero-based index PDFView uses.
 */
package com.lorranor.qawmibook.quran;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.bookmark_book.Bookmark;
import com.lorranor.qawmibook.bookmark_book.BookmarkRepository;
import com.lorranor.qawmibook.bookmark_book.MyRoomDatabase;
import com.lorranor.qawmibook.components.DialogType;
import com.lorranor.qawmibook.components.QuranDialog;

/**
 * Shows the Quran PDF at the one-based page in "search_page" (page 1 when absent). The para search
 * jumps to a page, and bookmarks are kept in the book bookmark store under QURAN_ID, with the
 * viewer's zero-based page.
 */
public class Quran_pdf extends AppCompatActivity {
    /**
     * The pdfId stored with, and queried for, every Quran bookmark.
     */
    public static final String QURAN_ID = "quran";
    private PDFView pdfView;
    private BookmarkRepository bookmarkRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_pdf);
        // Pads the root by the system bar insets, so the viewer and buttons are not drawn under
        // the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        bookmarkRepository = new BookmarkRepository(MyRoomDatabase.getInstance(this).bookmarkDao());

        pdfView = findViewById(R.id.pdfView);
        // Example: search_page 262 opens index 261 through defaultPage below.
        int page = getIntent().getIntExtra("search_page", 1);
        pdfView.fromStream(getResources().openRawResource(R.raw.qaw))
                .defaultPage(page - 1)
                .onError(t -> Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show())
                .load();

        findViewById(R.id.paraBtn).setOnClickListener(v -> new QuranDialog.Builder(this)
                .setType(DialogType.SEARCH)
                .setOnSearchSubmit((dialog, pageNumber) -> {
                    // The dialog gives a one-based page, and PDFView.jumpTo takes a zero-based
                    // one.
                    pdfView.jumpTo(pageNumber - 1);
                    dialog.dismiss();
                })
                .build().show());

        findViewById(R.id.BookmarkBtn).setOnClickListener(v -> new QuranDialog.Builder(this)
                .setType(DialogType.BOOKMARK)
                .setOnBookMarkSubmit((dialog, name) -> {
                    // getCurrentPage is already zero-based, so it is stored as is; the insert runs
                    // on the repository thread.
                    bookmarkRepository.insertBookmark(new Bookmark(QURAN_ID, name, pdfView.getCurrentPage()));
                    // Shown as soon as the insert is queued, before the row is written.
                    Toast.makeText(this, "Bookmark saved", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                })
                .build().show());

        findViewById(R.id.menu_bookmark).setOnClickListener(v -> showBookmarks());
    }

    /**
     * Lists the saved Quran bookmarks as "page name" (the default name reads after the page
     * number); a tap opens that page.
     */
    private void showBookmarks() {
        // The callback arrives on the repository thread, so the list and the dialog are built on
        // the UI thread.
        bookmarkRepository.getBookmarksByPdf(QURAN_ID, bookmarks -> runOnUiThread(() -> {
            if (bookmarks.isEmpty()) {
                Toast.makeText(this, "No bookmarks yet", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] items = new String[bookmarks.size()];
            for (int i = 0; i < items.length; i++) {
                // Example: pageNumber 41 named x shows as "42 x".
                items[i] = (bookmarks.get(i).getPageNumber() + 1) + " " + bookmarks.get(i).getName();
            }
            // The stored page goes straight to jumpTo, since both are zero-based.
            new AlertDialog.Builder(this)
                    .setItems(items, (dialog, which) -> pdfView.jumpTo(bookmarks.get(which).getPageNumber()))
                    .show();
        }));
    }
}
