/*
 * Tests the all-books search screen against a local Backend of 35 books served in pages. The first
 * page loads 27 books, and typing refetches with the query. Scrolling to the end appends the
 * second page, while an empty match or an HTTP 500 gives a toast. One test uses its own
 * MockWebServer to delay the reply to an earlier query and checks that the grid keeps only the
 * later result. The fields hold the opened activity and its grid so the helpers can count rows.
 */
package com.lorranor.qawmibook.retrivebooks.scearchallbooks;

import static com.lorranor.qawmibook.Polling.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.activity.SingleBookDetails;
import com.lorranor.qawmibook.host.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;


@RunWith(RobolectricTestRunner.class)
public class AllBookSearchTest {
    private Backend backend;
    private AllBookSearch search;
    private RecyclerView grid;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    /** Book rows in the grid, ad slots (view type 1) left out. */
    private int books() {
        // Counting only books keeps the checks independent of how many ad slots a page adds.
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        int books = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) != 1) books++;
        }
        return books;
    }

    private void open() {
        search = Robolectric.buildActivity(AllBookSearch.class).setup().get();
        grid = search.findViewById(R.id.recyclerView);
    }

    private void openFirstPage() throws InterruptedException {
        open();
        waitFor(() -> books() == 27); // page 1 of the 35 books
    }

    /**
     * Setting the text alone starts a search, with no submit step; the toast checked right after
     * it is already shown.
     */
    private void type(String query) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(query);
    }

    @Test
    public void typingRefetchesAndATapOpensTheBook() throws Exception {
        openFirstPage();
        type("hadith");
        assertEquals("Searching for: hadith", ShadowToast.getTextOfLatestToast());
        // The query 'hadith' matches 11 of the books on the server.
        waitFor(() -> books() == 11);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A tap toasts the book's title and then starts the details screen.
        assertEquals("Book: Bangla Hadith Reader 1", ShadowToast.getTextOfLatestToast());
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(SingleBookDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("Bangla Hadith Reader 1", details.getStringExtra("book_title"));
        assertEquals(backend.fileUrl("book.pdf"), details.getStringExtra("book_pdf"));
        // From this screen, the category title is always the fixed 'All Books'.
        assertEquals("All Books", details.getStringExtra("category_title"));
    }

    @Test
    public void scrollingToTheEndAppendsTheSecondPage() throws Exception {
        openFirstPage();
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the last item reaches the end of the list. That asks for page 2, which adds
        // the remaining 8 books to make 35.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitFor(() -> books() == 35);
    }

    @Test
    public void searchWithNoMatchSaysSo() throws Exception {
        openFirstPage();
        type("zzq");
        waitFor(() -> "No books found.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLateReplyToAnEarlierQueryIsDropped() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // "a" matches two books, "ab" one, all on page 1; the reply to "a" comes last
                if (!"1".equals(request.getRequestUrl().queryParameter("page"))) return new MockResponse().setBody("{}");
                String query = request.getRequestUrl().queryParameter("search");
                // The list is a CopyOnWriteArrayList because the dispatcher writes to it on the
                // server's threads while the test reads it.
                asked.add(query);
                String books = "a".equals(query) ? "{\"title\":\"a\"},{\"title\":\"ba\"}" : "{\"title\":\"ab\"}";
                MockResponse reply = new MockResponse().setBody("{\"data\":[" + books + "]}");
                // Only the reply to 'a' is held back by 1 second, so the reply to 'ab' arrives
                // first.
                return "a".equals(query) ? reply.setBodyDelay(1, TimeUnit.SECONDS) : reply;
            }
        });
        server.start();
        try {
            // The system property points the app at this server. It is set before open() so the
            // first fetch goes here.
            System.setProperty("qawmibook.server", server.url("/").toString());
            open();
            // The first fetch carries no search value, so the dispatcher answers with the single
            // 'ab' book.
            waitFor(() -> books() == 1);
            type("a");
            type("ab");
            // Both queries have now reached the server, with the reply to 'a' still held back.
            waitFor(() -> asked.contains("a") && asked.contains("ab"));
            // Sleeping past the 1-second delay lets the late reply arrive, and idling then runs
            // whatever it posted to the main thread.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            // A single book means the 'ab' result stayed and the two books for 'a' were never
            // shown.
            assertEquals(1, books());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void failedRequestIsToldWithAToast() throws Exception {
        backend.failNext(500);
        open();
        // The failure toast comes from the first page fetch, and the adapter stays empty
        // afterwards.
        waitFor(() -> "No books found or response error.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
