/*
 * Drives the sura list and the Quran PDF reader. Picking a sura starts the reader at that sura's
 * page, and the para dialog jumps to a page counted from the start of a para. The bookmark dialog
 * saves the current page under a name, and the saved-bookmark list jumps back to it. Helpers open
 * each dialog through its button and submit it, idling the main looper so the page change lands
 * before a check. Other tests cover a non-sura row, rejected para input and a blank bookmark name.
 */
package com.lorranor.qawmibook.quran;

import static com.lorranor.qawmibook.Polling.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.github.barteksc.pdfviewer.PDFView;
import com.lorranor.qawmibook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Sura_QuranTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Quran_pdf reader(Intent intent) {
        Quran_pdf q = Robolectric.buildActivity(Quran_pdf.class, intent).setup().get();
        idle();
        return q;
    }

    private static AlertDialog dialog(Quran_pdf q, int button) {
        q.findViewById(button).performClick();
        // The dialog returned is whichever one the button just showed, taken from Robolectric's
        // record of the latest dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Empty strings are passed through unchanged. An empty para together with an empty page moves
     * the reader to index 0, which one test relies on.
     */
    private static void paraSearch(Quran_pdf q, String para, String page) {
        AlertDialog d = dialog(q, R.id.paraBtn);
        ((EditText) d.findViewById(R.id.dialog_parahpage)).setText(para);
        ((EditText) d.findViewById(R.id.dialog_page)).setText(page);
        d.findViewById(R.id.dialog_btn).performClick();
        idle();
    }

    private static void saveBookmark(Quran_pdf q, String name) {
        AlertDialog d = dialog(q, R.id.BookmarkBtn);
        ((EditText) d.findViewById(R.id.dialog_bookmartitle_q)).setText(name);
        d.findViewById(R.id.dialog_btn).performClick();
        // A successful save closes the dialog, so a dialog still open here means the name was
        // refused.
        assertFalse(d.isShowing());
    }

    /** Opens the saved-bookmark list (filled on the repository's thread) and taps the entry. */
    private static void openBookmark(Quran_pdf q, String entry) throws InterruptedException {
        // The earlier dialog is kept so the wait ends only when the bookmark list dialog is new,
        // not when a para or bookmark dialog is still recorded.
        Object before = ShadowDialog.getLatestDialog();
        q.findViewById(R.id.menu_bookmark).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        android.widget.ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched on their toString text, which puts the page number before the
            // name, as in '25 Ayat al-Kursi'.
            if (entry.equals(items.getItemAtPosition(i).toString())) {
                shadowOf(items).performItemClick(i);
                idle();
                return;
            }
        }
        // This line is reached only when no entry matched the given text.
        fail("no bookmark " + entry);
    }

    @Test
    public void suraOpensReaderAtItsPageWithParaSearchAndBookmark() throws Exception {
        Sura_Quran s = Robolectric.buildActivity(Sura_Quran.class).setup().get();
        ListView list = s.findViewById(R.id.suralist);
        assertEquals(136, list.getAdapter().getCount());
        shadowOf(list).performItemClick(7); // the seventh sura, after one non-sura row
        assertEquals("Al-Araf", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(s).getNextStartedActivity();
        // The intent carries a 1-based page, while PDFView reports 0-based pages. So 151 here
        // shows up as current page 150 below.
        assertEquals(151, next.getIntExtra("search_page", 0));

        Quran_pdf q = reader(next);
        PDFView pdf = q.findViewById(R.id.pdfView);
        assertEquals(610, pdf.getPageCount());
        assertEquals(150, pdf.getCurrentPage());

        paraSearch(q, "2", "3");
        assertEquals(24, pdf.getCurrentPage()); // para 2 starts on page 22; page 25 is index 24
        // The bookmark stores the current page 1-based, as 25. That is why its list entry reads
        // '25 Ayat al-Kursi'.
        saveBookmark(q, "Ayat al-Kursi");
        // Empty para and page fields go to index 0, which moves the reader away so the later
        // bookmark jump can be seen.
        paraSearch(q, "", "");
        assertEquals(0, pdf.getCurrentPage());
        openBookmark(q, "25 Ayat al-Kursi");
        assertEquals(24, pdf.getCurrentPage());
    }

    @Test
    public void paraStartingWithASuraLandsOnThatSurasPage() {
        Sura_Quran s = Robolectric.buildActivity(Sura_Quran.class).setup().get();
        shadowOf((ListView) s.findViewById(R.id.suralist)).performItemClick(16); // sura 15, Al-Hijr
        Quran_pdf q = reader(shadowOf(s).getNextStartedActivity());
        PDFView pdf = q.findViewById(R.id.pdfView);
        // The sura's start page is read from the reader itself, so the check does not depend on a
        // fixed number.
        int suraStart = pdf.getCurrentPage();
        pdf.jumpTo(0);
        // Para 14 with an empty page field lands on the first page of that para.
        paraSearch(q, "14", ""); // para 14 begins with Al-Hijr
        assertEquals(suraStart, pdf.getCurrentPage());
    }

    @Test
    public void tapOnNonSuraRowDoesNothing() {
        Sura_Quran s = Robolectric.buildActivity(Sura_Quran.class).setup().get();
        // Row 11 is one of the non-sura rows. That is why row 16 holds sura 15 while row 7 holds
        // the seventh sura.
        shadowOf((ListView) s.findViewById(R.id.suralist)).performItemClick(11);
        assertNull(shadowOf(s).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void paraOutsideOneToThirtyOrNotANumberToastsAndStays() {
        // A search_page of 50 opens the reader at index 49. Later checks that it stays at 49 show
        // that rejected input never moves the reader.
        Quran_pdf q = reader(new Intent().putExtra("search_page", 50));
        paraSearch(q, "31", "");
        assertEquals("Please enter a valid para number between 1 and 30", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after an out-of-range para so the value can be corrected.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(49, ((PDFView) q.findViewById(R.id.pdfView)).getCurrentPage());
        paraSearch(q, "abc", "");
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        // An eleven-digit page is larger than an int can hold. It is refused with the same message
        // as 'abc'.
        paraSearch(q, "2", "99999999999");
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        assertEquals(49, ((PDFView) q.findViewById(R.id.pdfView)).getCurrentPage());
    }

    @Test
    public void emptyBookmarkNameGetsTheFixedLabel() throws Exception {
        Quran_pdf q = reader(new Intent().putExtra("search_page", 604));
        // A name made only of spaces counts as empty, so the entry gets the fixed label after the
        // page number instead of a name.
        saveBookmark(q, "  ");
        ((PDFView) q.findViewById(R.id.pdfView)).jumpTo(0);
        openBookmark(q, "604 নং পৃষ্ঠা");
        assertEquals(603, ((PDFView) q.findViewById(R.id.pdfView)).getCurrentPage());
    }
}
