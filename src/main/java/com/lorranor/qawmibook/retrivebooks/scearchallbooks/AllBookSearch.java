/*
 * Shows a three-column grid of books from a remote search API. The grid is refreshed as the user
 * types and more pages are appended as the user scrolls to its end. Both the text watcher and the
 * scroll listener go through fetchAllBooks, which queues a Retrofit call. That call's callback
 * merges the reply into the shared lists and records the page reached. The query text, the page
 * counter and the loading flag are shared by both paths, and the callback updates the adapter
 * built in onCreate before the first request is queued.
 */
package com.lorranor.qawmibook.retrivebooks.scearchallbooks;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.Admob;
import com.lorranor.qawmibook.retrivebooks.Book;
import com.lorranor.qawmibook.retrivebooks.BookAdapter;
import com.lorranor.qawmibook.retrivebooks.BookResponse;
import com.lorranor.qawmibook.retrivebooks.RetrofitClient;
import com.lorranor.qawmibook.tools.ApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllBookSearch extends AppCompatActivity {

    private RecyclerView recyclerView;
    private EditText searchEditText;
    private BookAdapter bookAdapter;
    /**
     * Every book received for the current query; it is filled alongside filteredBooks and cleared
     * with it when a page 1 reply arrives.
     */
    private List<Book> bookList = new ArrayList<>();
    /**
     * The list handed to the adapter at construction and on each update; it holds the same books
     * as bookList, in arrival order.
     */
    private List<Book> filteredBooks = new ArrayList<>();
    /**
     * Last page whose reply was applied; the scroll listener asks for the one after it, and any
     * page 1 reply sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * Set only by the scroll listener before it asks for a page, and cleared in the callbacks, so
     * repeated scroll events at the end queue one next-page request rather than many.
     */
    private boolean isLoading = false;
    /**
     * Starts empty, which equals the initial load's query, so that first reply passes the query
     * check in the callback.
     */
    private String currentQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_book_search);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        recyclerView = findViewById(R.id.recyclerView);

        String nativeAdUnitId = Admob.getPref(Admob.native1, this);
        // Three columns, which is why the span lookup below returns 3 for a full-width row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);


        // Ad items take the full row of three columns; everything else takes one
        // cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter from the view and casts it, so the lookup relies on the
                // BookAdapter set below being attached.
                BookAdapter adapter = (BookAdapter) recyclerView.getAdapter();
                if (adapter.getItemViewType(position) == BookAdapter.VIEW_TYPE_AD) {
                    return 3; // span all columns
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);


        bookAdapter = new BookAdapter(this,nativeAdUnitId,filteredBooks, "All Books", book -> {
            // Handle book click
            Toast.makeText(this, "Book: " + book.getTitle(), Toast.LENGTH_SHORT).show();
        });
        recyclerView.setAdapter(bookAdapter);

        searchEditText = findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a new request for page 1; responses can arrive out of
                // order, so only those for the query typed last are used.
                String query = s.toString();
                currentQuery = query;
                // Typing always restarts at page 1, and a page 1 reply clears the previous
                // results.
                fetchAllBooks(query, 1);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // GridLayoutManager extends LinearLayoutManager, so this cast fits the grid set
                // above.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null && !isLoading) {
                    int totalItemCount = layoutManager.getItemCount();
                    // First visible position plus the number of attached child views marks the end
                    // of what is shown. For example, with 27 books, first visible 18 and 9
                    // children this gives 27, which reaches the total and requests page
                    // currentPage + 1.
                    int lastVisibleItem = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();

                    if (lastVisibleItem >= totalItemCount) {
                        isLoading = true;
                        fetchAllBooks(currentQuery, currentPage + 1);
                    }
                }
            }
        });

        // Initial load
        fetchAllBooks("", 1);
    }

    /**
     * Queues one search request for the given page and returns at once. Page 1 replies replace the
     * lists and later pages append to them.
     */
    private void fetchAllBooks(String query, int page) {
        Toast.makeText(this, "Searching for: " + query, Toast.LENGTH_SHORT).show();

        ApiService apiService = RetrofitClient.getClient().create(ApiService.class);
        Call<BookResponse> call = apiService.searchBooks("YOUR_API_KEY", query, 27, page);
        call.enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(Call<BookResponse> call, Response<BookResponse> response) {
                // A late reply to an earlier query is dropped; the current query's reply decides.
                if (!query.equals(currentQuery)) return;
                if (response.isSuccessful() && response.body() != null) {
                    BookResponse bookResponse = response.body();
                    Log.d("API_RESPONSE", "Full response: " + bookResponse);
                    List<Book> books = bookResponse.getData();
                    Log.d("API_RESPONSE", "Books list size: " + (books != null ? books.size() : "null"));

                    if (books != null) {
                        // A page 1 reply starts a fresh result set, so results of an earlier query
                        // or of the initial load are discarded here.
                        if (page == 1) {
                            bookList.clear();
                            filteredBooks.clear();
                        }
                        bookList.addAll(books);
                        filteredBooks.addAll(books);
                        // The adapter gets the same filteredBooks list it was built with, then
                        // every item is redrawn.
                        bookAdapter.updateBooks(filteredBooks);
                        bookAdapter.notifyDataSetChanged();
                        // Advanced only when books arrive, so an error reply or null data leaves
                        // the next scroll asking for the same page again.
                        currentPage = page;
                    } else {
                        Toast.makeText(AllBookSearch.this, "No books found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AllBookSearch.this, "No books found or response error.", Toast.LENGTH_SHORT).show();
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Call<BookResponse> call, Throwable t) {
                Toast.makeText(AllBookSearch.this, "Failed to load books", Toast.LENGTH_SHORT).show();
                // Clearing the flag lets the next scroll to the end retry the same page.
                isLoading = false;
            }
        });
    }
}
