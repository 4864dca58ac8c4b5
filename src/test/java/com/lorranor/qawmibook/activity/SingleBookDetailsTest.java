/*
 * Exercises the book details screen against a local Backend that serves a cover and a PDF. The
 * tests cover showing the title and description, toggling a favourite in the database, reading
 * online, counting downloads against a daily limit of five, and opening a book already stored
 * under the app's files directory. Each test starts a fresh Backend before it runs and shuts it
 * down after. The screen is always built through open, which points the image and PDF extras at
 * that server. Downloads are checked by following the started intents into the downloader screen,
 * and by polling with waitFor until background work has written files and the server has recorded
 * its calls.
 */
package com.lorranor.qawmibook.activity;

import static com.lorranor.qawmibook.Polling.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.downloading.SingleNormalDownloadActivity;
import com.lorranor.qawmibook.downloading.SinglePRDownloaderActivity;
import com.lorranor.qawmibook.favbooks.DatabaseHelper;
import com.lorranor.qawmibook.host.Backend;
import com.lorranor.qawmibook.reading.PdfActivity;
import com.lorranor.qawmibook.reading.PdfViewerActivity;
import com.squareup.picasso.PicassoProvider;
import com.lorranor.qawmibook.retrivbooks_mycode.DownloadLimitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SingleBookDetailsTest {
    private static final String TITLE = "Sahih Hadis";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Host setup: a device creates the manifest's providers at start, Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class);
        backend = Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    private SingleBookDetails open(String title) {
        Intent intent = new Intent()
                .putExtra("book_title", title)
                .putExtra("image_url", backend.fileUrl("cover.jpg"))
                .putExtra("book_description", "About hadis")
                .putExtra("book_pdf", backend.fileUrl("book.pdf"))
                .putExtra("category_title", "Hadis");
        return Robolectric.buildActivity(SingleBookDetails.class, intent).setup().get();
    }

    /**
     * Compares drawable constant states, which drawables loaded from the same resource share, so
     * it tells which icon the button shows without comparing pixels.
     */
    private static boolean showsIcon(ImageButton button, int drawable) {
        return button.getDrawable().getConstantState()
                == button.getContext().getDrawable(drawable).getConstantState();
    }

    /**
     * Builds the path where a downloaded book is expected to live: a folder named after the title
     * inside the files directory, holding the title plus .pdf. For Sahih Hadis that gives
     * files/Sahih Hadis/Sahih Hadis.pdf.
     */
    private File storedPdf(Context context, String title) {
        return new File(new File(context.getFilesDir(), title), title + ".pdf");
    }

    @Test
    public void showsTheBookTogglesTheFavouriteAndReadsOnline() {
        SingleBookDetails details = open(TITLE);
        assertEquals(TITLE, ((TextView) details.findViewById(R.id.book_title)).getText().toString());
        assertEquals("About hadis", ((TextView) details.findViewById(R.id.book_description)).getText().toString());
        // No PDF is stored yet in a fresh test, so the offline read button stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.readOfflineButton).getVisibility());

        ImageButton favourite = details.findViewById(R.id.favorite_book_image_button);
        // The helper checks what each click wrote, independent of the icon shown.
        DatabaseHelper db = new DatabaseHelper(details);
        assertTrue(showsIcon(favourite, R.drawable.svg_favourite_border));
        // Each click flips the state, so two clicks bring both the database entry and the icon
        // back to where they started.
        favourite.performClick();
        assertTrue(db.isBookInFavorites(TITLE));
        assertTrue(showsIcon(favourite, R.drawable.svg_favourite_solid));
        favourite.performClick();
        assertFalse(db.isBookInFavorites(TITLE));
        assertTrue(showsIcon(favourite, R.drawable.svg_favourite_border));

        // Reading online starts the viewer with the served PDF URL and the title, without
        // downloading anything.
        details.findViewById(R.id.onlineReadButton).performClick();
        Intent online = shadowOf(details).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(backend.fileUrl("book.pdf"), online.getStringExtra("pdf_url"));
        assertEquals(TITLE, online.getStringExtra("pdf_title"));
    }

    @Test
    public void downloadCountsSavesCoverTracksAndOpensTheBook() throws Exception {
        SingleBookDetails details = open(TITLE);
        details.findViewById(R.id.normalDownloaderButton).performClick();
        // The click raises the counter before the downloader opens, so the count is already one
        // here.
        assertEquals(1, DownloadLimitHelper.getDownloadCount(details));
        assertTrue(ShadowToast.showedToast("You have downloaded 1 out of 5 books today."));
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(SingleNormalDownloadActivity.class.getName(), next.getComponent().getClassName());

        File cover = new File(new File(details.getFilesDir(), TITLE), "cover_image.jpg");
        // Saving the cover and posting the tracking calls happen in the background. The test
        // therefore polls until the cover has the served file's length, the server has recorded
        // exactly two requests, and the saved toast has appeared.
        waitFor(() -> cover.length() == new File("stubs/data/files/cover.jpg").length()
                && backend.tracked().size() == 2 && ShadowToast.showedToast("Category details saved!"));
        String tracked = String.join("\n", backend.tracked());
        // Each tracked entry pairs the endpoint with the JSON body it received, here built from
        // the category and title extras.
        assertTrue(tracked.contains("saveBookDetails.php {\"category\":\"Hadis\",\"title\":\"" + TITLE + "\"}"));
        assertTrue(tracked.contains("saveCatagoryDetails.php {\"category\":\"Hadis\"}"));

        // The intent captured from the details screen is replayed to build the downloader, so the
        // downloader gets the same extras.
        SingleNormalDownloadActivity downloader =
                Robolectric.buildActivity(SingleNormalDownloadActivity.class, next).setup().get();
        // The downloader fetches the PDF in the background and starts the reader only when done.
        // Peek leaves the intent in place for the get that follows.
        waitFor(() -> shadowOf(downloader).peekNextStartedActivity() != null);
        Intent reader = shadowOf(downloader).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), reader.getComponent().getClassName());
        File pdf = storedPdf(details, TITLE);
        assertEquals(pdf.getAbsolutePath(), reader.getStringExtra("pdffile"));
        assertEquals(TITLE, reader.getStringExtra("pdfname"));
        // A length equal to the served file's shows that the whole book was written to the path
        // the reader was given.
        assertEquals(new File("stubs/data/files/book.pdf").length(), pdf.length());
        assertTrue(downloader.isFinishing());

        // Once the PDF exists at the stored path, a newly opened details screen offers offline
        // reading.
        SingleBookDetails again = open(TITLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.readOfflineButton).getVisibility());
    }

    @Test
    public void limitReachedShowsTheDialogAndStartsNothing() {
        SingleBookDetails details = open(TITLE);
        // Five increments put the counter at the limit before any button is pressed.
        for (int i = 0; i < 5; i++) DownloadLimitHelper.incrementDownloadCount(details);
        details.findViewById(R.id.okHttpDownloaderButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertNull(shadowOf(details).getNextStartedActivity());
        // The count stays at five because the refused download was not counted.
        assertEquals(5, DownloadLimitHelper.getDownloadCount(details));
    }

    @Test
    public void limitStartsAgainAfterADay() {
        SingleBookDetails details = open(TITLE);
        for (int i = 0; i < 5; i++) DownloadLimitHelper.incrementDownloadCount(details);
        assertFalse(DownloadLimitHelper.canDownloadBooks(details));
        // Moving the period start back 25 hours makes the stored window older than a day, so the
        // next check resets the counter and lets the download through. The count then reads one,
        // not six. Commit writes at once, so the click below sees the new start time.
        details.getSharedPreferences("DownloadLimitPrefs", Context.MODE_PRIVATE).edit()
                .putLong("period_start_time", System.currentTimeMillis() - Duration.ofHours(25).toMillis()).commit();
        details.findViewById(R.id.prDownloaderButton).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(SinglePRDownloaderActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, DownloadLimitHelper.getDownloadCount(details));
    }

    @Test
    public void storedBookOpensTheReaderInsteadOfDownloading() throws Exception {
        // This first screen serves only as a context for locating the files directory.
        Context context = open(TITLE);
        File pdf = storedPdf(context, TITLE);
        Files.copy(new File("stubs/data/files/book.pdf").toPath(), pdf.toPath());
        SingleBookDetails details = open(TITLE);
        assertEquals(View.VISIBLE, details.findViewById(R.id.readOfflineButton).getVisibility());
        details.findViewById(R.id.readOfflineButton).performClick();
        assertEquals(pdf.getAbsolutePath(), shadowOf(details).getNextStartedActivity().getStringExtra("pdffile"));
        // With the book already stored, the download button goes straight to the reader instead of
        // a downloader screen.
        details.findViewById(R.id.normalDownloaderButton).performClick();
        Intent reader = shadowOf(details).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), reader.getStringExtra("pdffile"));
    }

    @Test
    public void titleOutsideFilesDirIsRefused() {
        // A title containing .. would put the book folder above the files directory. The screen
        // must refuse it with a toast, start nothing, and create nothing outside.
        SingleBookDetails details = open("../outside");
        details.findViewById(R.id.normalDownloaderButton).performClick();
        assertTrue(ShadowToast.showedToast("Invalid book file name"));
        assertNull(shadowOf(details).getNextStartedActivity());
        // The parent of the files directory is where ../outside would resolve.
        assertFalse(new File(details.getFilesDir().getParentFile(), "outside").exists());
    }
}
