/*
 * Lists the user's favourite books from the local database in a three-column grid, with a banner
 * ad and a search box. onCreate sets up the grid, creates the adapter over filteredBookList, loads
 * rows into bookList, and then wires the search listener. bookList holds everything loaded, and
 * filteredBookList is the one list object the adapter shows, so deletes made in the adapter also
 * change it. When nothing is loaded, a dialog that cannot be cancelled closes the screen.
 */
package com.lorranor.qawmibook.favbooks;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.AdHelper;
import com.lorranor.qawmibook.ads.Admob;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBooksActivity extends AppCompatActivity {
    private BooksAdapterOffline adapter;
    /**
     * Every favourite loaded from the database; the search filter reads from this list.
     */
    private List<OfflineBookModel> bookList;
    /**
     * The exact list object held by the adapter; it is refilled in place and never replaced.
     */
    private List<OfflineBookModel> filteredBookList;

    private LinearLayout adslayout;
    private LinearLayout bannerContainer;

    private InterstitialAd mInterstitialAd;
    private SearchView searchView;
    private  RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_books);
        // Pads the root by the system bar insets so content stays clear of the status and
        // navigation bars, and passes the insets on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        bannerContainer = findViewById(R.id.ads_bannar_server);
        AdHelper.showBanner(this, bannerContainer);
        searchView=findViewById(R.id.search_view);

        // Initialize RecyclerView
         recyclerView = findViewById(R.id.recyclerView);
         bannerContainer = findViewById(R.id.ads_bannar_server);

        // Show banner ad
        AdHelper.showBanner(this, bannerContainer);

        // Setup RecyclerView
        bookList = new ArrayList<>();
        filteredBookList = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null && adapter.getItemViewType(position) == BooksAdapterOffline.VIEW_TYPE_AD) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
      // The native ad unit ID is read from stored preferences under the native1 key.
      String nativeAdUnitId= Admob.getPref(Admob.native1, this);
        // The adapter keeps this list itself, and each later updateList call passes the same
        // object back.
        adapter = new BooksAdapterOffline(this,nativeAdUnitId, filteredBookList);
        recyclerView.setAdapter(adapter);

        // Load favorite books
        loadFavoriteBooks();

        // Setup SearchView
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterBooks(newText);
                return true;
            }
        });
    }

    /**
     * Rows are appended to bookList without clearing it first, and onCreate is the only place this
     * is called.
     */
    private void loadFavoriteBooks() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        Cursor cursor = dbHelper.getAllBooks();

        if (cursor != null) {
            try {
                int titleIndex = cursor.getColumnIndex("title");
                int imageUrlIndex = cursor.getColumnIndex("image_url");
                int descriptionIndex = cursor.getColumnIndex("description");
                int pdfUrlIndex = cursor.getColumnIndex("pdf_url");

                // If any of the four columns is missing, no rows are read, bookList stays empty
                // and the no-favourites dialog appears.
                if (titleIndex != -1 && imageUrlIndex != -1 && descriptionIndex != -1 && pdfUrlIndex != -1) {
                    while (cursor.moveToNext()) {
                        String title = cursor.getString(titleIndex);
                        String imageUrl = cursor.getString(imageUrlIndex);
                        String description = cursor.getString(descriptionIndex);
                        String pdfUrl = cursor.getString(pdfUrlIndex);

                        OfflineBookModel bookModel = new OfflineBookModel(title, imageUrl, description, pdfUrl);
                        bookList.add(bookModel);
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released even when reading a row
                // throws.
                cursor.close();
            }
        }

        // Show dialog if no favorite books are found
        if (bookList.isEmpty()) {
            showNoFavoritesDialog();
        } else {
            filteredBookList.clear();
            // Copied into the shared list in place, because the adapter already holds this same
            // object.
            filteredBookList.addAll(bookList);
            if (adapter != null) {
                adapter.updateList(filteredBookList);
            } else {
                Log.e("FavoriteBooksActivity", "Adapter is null in loadFavoriteBooks");
            }
        }
    }

    /**
     * Matching ignores case and looks for the query anywhere in the title. An empty query restores
     * the full list. The list is cleared first so that results never pile up across keystrokes.
     * Books removed from the favourites table since loading are dropped, so they stay gone.
     */
    private void filterBooks(String query) {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // Makes one database lookup per loaded book on every keystroke.
        bookList.removeIf(book -> !dbHelper.isBookInFavorites(book.getTitle()));
        filteredBookList.clear();

        if (query.isEmpty()) {
            filteredBookList.addAll(bookList);
        } else {
            for (OfflineBookModel book : bookList) {
                // For example, the query "AB" matches the titles "Abc" and "Cab", but not "A B".
                if (book.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    filteredBookList.add(book);
                }
            }
        }

        if (adapter != null) {
            adapter.updateList(filteredBookList);
        } else {
            Log.e("FavoriteBooksActivity", "Adapter is null in filterBooks");
        }
    }

    private void showNoFavoritesDialog() {
        // The title and message are shown exactly as given.
        androidx.appcompat.app.AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("\u09ac\u0987 \u0996\u09c1\u0981\u099c\u09c7 \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc\u09a8\u09bf")
                .setMessage("\u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8\u09c0\u09af\u09bc \u09ab\u09c7\u09ad\u09be\u09b0\u09bf\u099f \u0995\u09b0\u09c7 \u09ac\u0987 \u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8")
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    // Because the dialog cannot be cancelled, this button is the only way to close
                    // it, and it also closes this activity.
                    finish();
                })
                .setCancelable(false)
                .show();
    }

}
