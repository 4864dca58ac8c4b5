/*
 * Tests the downloaded-books screen under Robolectric by storing book folders in the app's files
 * dir, building the activity and reading its RecyclerView rows. storeBook makes one folder per
 * title with a copied PDF, an optional cover and a chosen modified time; shelf runs pending
 * main-thread work and lays the list out so rows exist; title reads one row's text. The tests
 * check list order, search filtering, opening a book, deletion after confirmation and the dialog
 * shown when no books exist.
 */
package com.lorranor.qawmibook.showdownloaded;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.reading.PdfActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DownloadedPdfActivityTest {

    /** Host setup: a device starts Picasso's provider with the app; Robolectric does not. */
    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * The PDF is named after its folder. The folder's time is set last because copying files into
     * the folder would change its modified time again.
     */
    private static File storeBook(String title, long modified, boolean cover) throws Exception {
        File dir = new File(ApplicationProvider.getApplicationContext().getFilesDir(), title);
        dir.mkdirs();
        Files.copy(Paths.get("stubs/data/files/book.pdf"), new File(dir, title + ".pdf").toPath());
        if (cover) Files.copy(Paths.get("stubs/data/files/cover.jpg"), new File(dir, "cover_image.jpg").toPath());
        dir.setLastModified(modified);
        return dir;
    }

    private static RecyclerView shelf(DownloadedPdfActivity a) {
        // Idling first runs posted work such as adapter updates, so rows reflect the latest state
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // A RecyclerView creates no child views until it is measured and laid out, and getChildAt
        // would then return null; the 1080x1920 box holds every row these tests add.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Child index matches adapter position here only because all rows fit on screen, so nothing
     * has scrolled or been recycled.
     */
    private static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.pdfTitle)).getText().toString();
    }

    @Test
    public void listsValidBooksOldestFirstSkipsBrokenAndLockedFiltersAndOpensOne() throws Exception {
        // Newer is stored first but given the later time (2,000,000 ms against 1,000,000), so the
        // expected order Older then Newer can only come from modified time, not creation order.
        File newer = storeBook("Newer", 2_000_000L, false);
        File older = storeBook("Older", 1_000_000L, true);
        File broken = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "Broken");
        broken.mkdirs();
        // The body lacks the "%PDF-" header, so ShadowPdfRenderer throws IOException; the test
        // expects the screen to delete this folder.
        Files.write(new File(broken, "Broken.pdf").toPath(), "<html>not found</html>".getBytes());
        File locked = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "Locked");
        locked.mkdirs();
        // This starts with "%PDF-" but contains "/Encrypt", so ShadowPdfRenderer throws
        // SecurityException; the test expects it left out of the list and does not check whether
        // it is deleted.
        Files.write(new File(locked, "Locked.pdf").toPath(), "%PDF-1.4\ntrailer << /Encrypt 9 0 R >>".getBytes());

        DownloadedPdfActivity a = Robolectric.buildActivity(DownloadedPdfActivity.class).setup().get();
        RecyclerView list = shelf(a);
        assertFalse(broken.exists());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Older", title(list, 0));
        assertEquals("Newer", title(list, 1));

        ((EditText) a.findViewById(R.id.searchEditText)).setText("NEW");
        list = shelf(a);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Newer", title(list, 0));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry the PDF's absolute path and the bare title, without ".pdf".
        assertEquals(new File(newer, "Newer.pdf").getAbsolutePath(), next.getStringExtra("pdffile"));
        assertEquals("Newer", next.getStringExtra("pdfname"));
        assertTrue(older.exists());
    }

    @Test
    public void deletesBookAfterConfirmation() throws Exception {
        // Seerah gets the earlier time, so it is row 0, the row whose delete icon is clicked.
        File dir = storeBook("Seerah", 1_000_000L, true);
        storeBook("Aqidah", 2_000_000L, false);
        DownloadedPdfActivity a = Robolectric.buildActivity(DownloadedPdfActivity.class).setup().get();
        RecyclerView list = shelf(a);
        list.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list = shelf(a);
        assertEquals("Book deleted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "Seerah.pdf").exists());
        assertFalse(new File(dir, "cover_image.jpg").exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Aqidah", title(list, 0));

        ((EditText) a.findViewById(R.id.searchEditText)).setText("a");
        list = shelf(a);
        assertEquals(1, list.getAdapter().getItemCount()); // the deleted book stays gone
    }

    @Test
    public void withNoBooksTheDialogClosesTheScreen() {
        // No folders are stored, so the empty-shelf dialog is expected as soon as setup finishes.
        DownloadedPdfActivity a = Robolectric.buildActivity(DownloadedPdfActivity.class).setup().get();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal and finish run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
