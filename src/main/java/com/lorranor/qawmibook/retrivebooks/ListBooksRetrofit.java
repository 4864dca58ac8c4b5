/*
 * Reads the category title and number from the intent, sets up the toolbar and the banner, and
 * starts with an empty three-column grid. It then fetches one page of the category's books from
 * the book API. Retrofit delivers the callbacks on the main thread, so they hide the spinner, show
 * toasts and update the adapter directly. Only a successful, non-empty answer replaces the shown
 * books. Errors and empty answers leave the grid as it was.
 */
package com.lorranor.qawmibook.retrivebooks;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.AdHelper;
import com.lorranor.qawmibook.ads.Admob;
import com.lorranor.qawmibook.tools.ApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Book list of one category: the category screens pass the list title under "title_key" and the
 * category number under "int_key". The books are fetched from the book API and shown in a
 * three-column grid whose ad slots take a full row.
 */
public class ListBooksRetrofit extends AppCompatActivity {

    /**
     * A category holds far fewer books than this, so one request fetches the whole list.
     */
    private static final int BOOKS_LIMIT = 500;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private BookAdapter bookAdapter;
    private final List<Book> bookList = new ArrayList<>();
    private String title;
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Pads the root view by the system bar insets so the content is not drawn under the status
        // bar or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        title = getIntent().getStringExtra("title_key");
        // A missing "int_key" extra requests category 0.
        categoryId = getIntent().getIntExtra("int_key", 0);
        // An absent or empty title falls back to the app name in the toolbar.
        if (title != null && !title.isEmpty()) {
            getSupportActionBar().setTitle(title);
        } else {
            getSupportActionBar().setTitle(R.string.app_name);
        }

        LinearLayout bannerContainer = findViewById(R.id.ads_bannar_server);
        AdHelper.showBanner(this, bannerContainer);

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Ad slots (view type 1) span all three columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // bookAdapter is assigned below, before the grid lays out any item. Ad rows take
                // all 3 spans and books take 1, so books fill rows of three between ad rows.
                return bookAdapter.getItemViewType(position) == BookAdapter.VIEW_TYPE_AD ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        bookAdapter = new BookAdapter(this, Admob.getPref(Admob.native1, this), bookList, title,
                book -> Log.d("ListBooksRetrofit", "Opening book: " + book.getTitle()));
        recyclerView.setAdapter(bookAdapter);

        fetchBooks();
    }

    private void fetchBooks() {
        progressBar.setVisibility(View.VISIBLE);
        ApiService apiService = RetrofitClient.getClient().create(ApiService.class);
        // Asks for the first page with a limit of BOOKS_LIMIT, so the whole category comes back in
        // one request.
        Call<BookResponse> call = apiService.getBooksByCategory("YOUR_API_KEY", categoryId, BOOKS_LIMIT, 1);
        call.enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(Call<BookResponse> call, Response<BookResponse> response) {
                // The spinner is hidden before the result is checked, so it is gone on every
                // outcome.
                progressBar.setVisibility(View.GONE);
                if (!response.isSuccessful()) {
                    // The HTTP code is shown in the toast, for example "Failed to load books
                    // (500)", and the books already shown are kept.
                    Toast.makeText(ListBooksRetrofit.this, "Failed to load books (" + response.code() + ")",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A missing body and a missing "data" list are both treated as having no books.
                List<Book> books = response.body() != null ? response.body().getData() : null;
                if (books == null || books.isEmpty()) {
                    Toast.makeText(ListBooksRetrofit.this, "No books found.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // bookList is refilled in place and then handed to the adapter, which rebuilds its
                // ad slots from it.
                bookList.clear();
                bookList.addAll(books);
                bookAdapter.updateBooks(bookList);
            }

            @Override
            public void onFailure(Call<BookResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("ListBooksRetrofit", "Book request failed", t);
                Toast.makeText(ListBooksRetrofit.this, "Failed to load books", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
