/*
 * Runs the category book list against a local Backend that is started before and shut down after
 * each test. The first test goes from the Hadis category screen, through the intent its card
 * starts, to the grid. There it checks the loaded books, the full-row ad slot, the span sizes and
 * the extras a tapped book passes to the details screen. The second test checks the toasts for an
 * HTTP 500 reply and for a category with no books.
 */
package com.lorranor.qawmibook.retrivebooks;

import static com.lorranor.qawmibook.Polling.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.activity.SingleBookDetails;
import com.lorranor.qawmibook.catagorys.HadisActivity;
import com.lorranor.qawmibook.host.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ListBooksRetrofitTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    @Test
    public void hadisCardListsItsBooksAndATapOpensTheBook() throws Exception {
        HadisActivity hadis = Robolectric.buildActivity(HadisActivity.class,
                new Intent().putExtra("title_key", "Hadis")).setup().get();
        hadis.findViewById(R.id.bangla_tafsir).performClick();
        // The card's intent is reused to build the list activity, so the list receives exactly the
        // extras the card set.
        Intent open = shadowOf(hadis).getNextStartedActivity();
        ListBooksRetrofit list = Robolectric.buildActivity(ListBooksRetrofit.class, open).setup().get();
        String title = open.getStringExtra("title_key");
        // The action bar shows the title passed in 'title_key'.
        assertEquals(title, list.getSupportActionBar().getTitle().toString());

        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // Books load off the main thread, so the wait ends once the adapter has any rows.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // category 73 holds 7 books: six, a full-row ad slot, then the seventh
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        assertEquals(8, adapter.getItemCount());
        // View type 1 marks the ad slot at position 6.
        assertEquals(1, adapter.getItemViewType(6));
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // The ad spans all 3 columns while a book takes one, so the ad fills a row on its own.
        assertEquals(3, layout.getSpanSizeLookup().getSpanSize(6));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());

        // Idling lets the grid lay out, so a holder exists for position 0.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(SingleBookDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("Bangla Hadith Reader 1", details.getStringExtra("book_title"));
        assertEquals(backend.fileUrl("cover.jpg"), details.getStringExtra("image_url"));
        assertEquals(backend.fileUrl("book.pdf"), details.getStringExtra("book_pdf"));
        assertEquals("Made-up sample book 1 of category 73.", details.getStringExtra("book_description"));
        // The category title carries through unchanged to the details screen.
        assertEquals(title, details.getStringExtra("category_title"));
    }

    @Test
    public void failedOrEmptyAnswerIsToldWithAToast() throws Exception {
        backend.failNext(500);
        ListBooksRetrofit failed = Robolectric.buildActivity(ListBooksRetrofit.class,
                new Intent().putExtra("title_key", "Fatwa").putExtra("int_key", 77)).setup().get();
        waitFor(() -> "Failed to load books (500)".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the adapter stays empty.
        assertEquals(0, ((RecyclerView) failed.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // This request has no title extra and asks for category 99. It ends in the empty-result
        // toast rather than the failure toast.
        Robolectric.buildActivity(ListBooksRetrofit.class, new Intent().putExtra("int_key", 99)).setup();
        waitFor(() -> "No books found.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
