/*
 * Exercises the offline favourites screen over its database helper. Seven inserted books are
 * listed with one ad row, and the search view filters them. Tapping a row opens the book details,
 * and the delete icon removes that favourite from both the database and the list. A second test
 * checks that an empty database shows a dialog whose positive button finishes the activity.
 */
package com.lorranor.qawmibook.favbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.activity.SingleBookDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoriteBooksActivityTest {

    @Test
    public void listsFiltersOpensAndRemovesFavourites() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 7; i++) {
            // Title and name are the same string here, and the search, the delete check and the
            // 'book_title' extra all rely on that text.
            db.insertBook("Book " + i, "Book " + i, "http://127.0.0.1:9/c.jpg", "About " + i, "http://127.0.0.1:9/" + i + ".pdf");
        }
        FavoriteBooksActivity screen = Robolectric.buildActivity(FavoriteBooksActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Seven books plus one ad row give a count of 8, and the ad sits at position 6, right
        // after the first six books.
        assertEquals(8, adapter.getItemCount());
        assertEquals(BooksAdapterOffline.VIEW_TYPE_AD, adapter.getItemViewType(6));

        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("book 7", false);
        // Idling the main looper lets the filtered result reach the adapter before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getItemCount());
        // Measuring and laying out the list creates its bound rows. Without this,
        // findViewHolderForAdapterPosition has nothing to return for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);

        row.itemView.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleBookDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("Book 7", open.getStringExtra("book_title"));
        assertEquals("http://127.0.0.1:9/7.pdf", open.getStringExtra("book_pdf"));

        row.itemView.findViewById(R.id.deleteIcon).performClick();
        assertFalse(db.isBookInFavorites("Book 7"));
        assertTrue(db.isBookInFavorites("Book 6"));
        // The filtered list held only Book 7, so deleting it leaves zero items. Book 6 still being
        // a favourite shows that only the tapped row was removed.
        assertEquals(0, adapter.getItemCount());

        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("book", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Six books give a count of exactly 6, so no ad row is added here, unlike the seven-book
        // list above.
        assertEquals(6, adapter.getItemCount()); // the removed book stays gone
    }

    @Test
    public void noFavouritesShowsTheDialogThatClosesTheScreen() {
        FavoriteBooksActivity screen = Robolectric.buildActivity(FavoriteBooksActivity.class).setup().get();
        // Robolectric records every dialog shown, so the latest one is the empty-list dialog
        // raised while the screen was set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handling run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
