/*
 * Tests the offline PDF reader on a three-page sample copied into the app's files directory. It
 * covers opening at the page saved in CustomPref, page search through a dialog, night mode,
 * rotation, bookmarks kept by a background repository, and a missing file. The helpers build the
 * activity from the 'pdffile' and 'pdfname' extras and idle the main looper so posted work runs
 * before assertions. The search helper returns its dialog so a test can check whether bad input
 * kept it open.
 */
package com.lorranor.qawmibook.reading;

import static com.lorranor.qawmibook.Polling.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.tools.CustomPref;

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
public class PdfActivityTest {

    /** Stores the sample 3-page PDF as the downloader does: <filesDir>/<title>/<title>.pdf. */
    static File storeBook(String title) throws Exception {
        Context c = ApplicationProvider.getApplicationContext();
        File pdf = new File(c.getFilesDir(), title + "/" + title + ".pdf");
        // Files.copy does not create parent folders, so the title folder is made first.
        pdf.getParentFile().mkdirs();
        // Without a replace option, Files.copy fails if the target already exists, so each title
        // can be stored only once per test.
        Files.copy(Paths.get("stubs/data/files/book.pdf"), pdf.toPath());
        return pdf;
    }

    /**
     * setup() creates, starts and resumes the activity. The idle afterwards runs work it posted
     * before the caller reads the view.
     */
    private static PdfActivity open(File pdf, String title) {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), PdfActivity.class)
                .putExtra("pdffile", pdf.getPath()).putExtra("pdfname", title);
        PdfActivity a = Robolectric.buildActivity(PdfActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the repository's background thread and the dialog it posts. */
    private static AlertDialog awaitDialog(Runnable open) throws InterruptedException {
        // The current dialog is noted first so the wait ends only once a different dialog has been
        // shown.
        Object before = ShadowDialog.getLatestDialog();
        open.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog search(PdfActivity a, String input) {
        a.findViewById(R.id.search_id_image).performClick();
        // The latest dialog is the search dialog that the image button just opened.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText(input);
        d.findViewById(R.id.Search).performClick();
        idle();
        return d;
    }

    @Test
    public void readsStoredBookFromLastPageWithSearchNightModeAndRotation() throws Exception {
        File pdf = storeBook("Tafsir");
        // Page 2 is stored for this title before opening. The reader then starting at index 2
        // shows that the saved page is used.
        new CustomPref(ApplicationProvider.getApplicationContext()).setPage("Tafsir", 2);
        PdfActivity a = open(pdf, "Tafsir");
        PDFView view = a.findViewById(R.id.pdfView);
        assertEquals(3, view.getPageCount());
        assertEquals(2, view.getCurrentPage());
        assertEquals("Tafsir", ((TextView) a.findViewById(R.id.titleTV)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        // This bit test checks that the window keeps the screen on while the book is read.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        AlertDialog d = search(a, "1");
        // The search dialog reports the document's total page count.
        assertEquals("Total Page: 3", ((TextView) d.findViewById(R.id.totoalpagenumber)).getText().toString());
        assertFalse(d.isShowing());
        // Input '1' is 1-based and lands on index 0, and that page is saved under the title
        // straight away.
        assertEquals(0, view.getCurrentPage());
        assertEquals(0, new CustomPref(a).getPage("Tafsir"));

        view.jumpTo(1);
        // Switching night mode keeps the reader on page 1 and swaps the icon to the light one.
        a.findViewById(R.id.dark).performClick();
        idle();
        assertEquals(1, view.getCurrentPage());
        assertEquals(R.drawable.ic_light, shadowOf(((android.widget.ImageView) a.findViewById(R.id.dark)).getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.dark).performClick();
        idle();
        view.jumpTo(2);
        assertEquals(2, new CustomPref(a).getPage("Tafsir")); // night mode off still saves the page

        a.findViewById(R.id.rot).performClick();
        // A single tap from the default orientation asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    }

    @Test
    public void bookmarkKeepsThePageBeingReadAndIsListedOpenedAndDeleted() throws Exception {
        PdfActivity a = open(storeBook("Hadis"), "Hadis");
        PDFView view = a.findViewById(R.id.pdfView);
        view.jumpTo(1);

        AlertDialog d = awaitDialog(() -> a.findViewById(R.id.bookmark_id_image).performClick());
        // Saving with an empty name is refused with a toast, and the dialog stays open.
        d.findViewById(R.id.saveBookmarkButton).performClick();
        assertEquals("Please enter a bookmark name", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.bookmarkNameInput)).setText("Chapter 2");
        d.findViewById(R.id.saveBookmarkButton).performClick();
        assertFalse(d.isShowing());

        // Moving to index 0 before listing ensures that the later return to index 1 comes from the
        // bookmark row.
        view.jumpTo(0);
        d = awaitDialog(() -> a.findViewById(R.id.bookmark_id_image).performClick());
        RecyclerView list = d.findViewById(R.id.bookmarkRecyclerView);
        // Layout gives the list its child rows, so getChildAt(0) returns the bookmark row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // Index 1 was current when the bookmark was saved, and it is shown 1-based as 'Page 2'.
        assertEquals("Page 2", ((TextView) row.findViewById(R.id.item_bookmarkPage)).getText().toString());
        row.performClick();
        assertEquals(1, view.getCurrentPage());

        d = awaitDialog(() -> a.findViewById(R.id.bookmark_id_image).performClick());
        list = d.findViewById(R.id.bookmarkRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.item_bookmarkDelete).performClick();
        // Deleting removes the row from the open list at once.
        assertEquals(0, list.getAdapter().getItemCount());
        d.dismiss();
        d = awaitDialog(() -> a.findViewById(R.id.bookmark_id_image).performClick());
        // A freshly opened dialog reloads the bookmarks and is still empty. This shows the delete
        // was stored, not only taken out of the adapter.
        assertEquals(0, ((RecyclerView) d.findViewById(R.id.bookmarkRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void pageSearchRefusesEmptyAndNonNumberInput() throws Exception {
        PdfActivity a = open(storeBook("Fiqh"), "Fiqh");
        // Empty input is refused while the dialog stays open, and the reader remains at index 0.
        assertTrue(search(a, "").isShowing());
        assertEquals("Input cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(search(a, "two").isShowing());
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((PDFView) a.findViewById(R.id.pdfView)).getCurrentPage());
    }

    @Test
    public void missingFileToastsError() {
        Context c = ApplicationProvider.getApplicationContext();
        // Nothing was stored under Gone, so opening fails and the reader shows the 'Error' toast.
        open(new File(c.getFilesDir(), "Gone/Gone.pdf"), "Gone");
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }
}
