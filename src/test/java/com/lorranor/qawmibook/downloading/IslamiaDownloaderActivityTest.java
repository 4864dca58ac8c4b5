/*
 * Drives the downloader screen against a local Backend and the download library's queue. A
 * finished download opens the reader and shows the file, size and progress, and missing extras
 * fall back to the files directory. Recreating the screen keeps following the same queued
 * download. Server errors, a second queued book, pause and resume, and cancel each end in their
 * expected state. Each test gets a fresh downloader from Downloads.fresh and stops it and the
 * backend afterwards, so no queued work carries over. Waits go through Downloads.await with a
 * condition on the screen or the queue.
 */
package com.lorranor.qawmibook.downloading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.host.Backend;
import com.lorranor.qawmibook.reading.PdfActivity;
import com.sellerex.downloader.Downloads;
import com.sellerex.downloader.IslamiaDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IslamiaDownloaderActivityTest {
    /**
     * Status text the screen shows while a book is queued. Several tests wait for it as the point
     * where the download has been registered.
     */
    private static final String QUEUED = "অপেক্ষা করুন আরেকটি বই ডাউনলোড হচ্ছে, ওই বইটি ডাউনলোড শেষ হলে এই বইটি ডাউনলোড শুরু হবে";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The served book's bytes, read once, so each finished download can be compared byte for byte.
     */
    private final byte[] pdf = read(new File("stubs/data/files/book.pdf"));
    private Backend backend;
    private IslamiaDownloader downloader;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // A fresh downloader per test, used below to inspect the download list.
        downloader = Downloads.fresh(app);
    }

    @After
    public void tearDown() throws Exception {
        Downloads.stop();
        backend.shutdown();
    }

    @Test
    public void downloadsTheBookAndOpensIt() throws Exception {
        IslamiaDownloaderActivity screen = start("Kitab", backend.fileUrl("book.pdf"));
        Intent reader = awaitReader(screen);
        assertEquals(PdfActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("Kitab", reader.getStringExtra("pdfname"));
        assertArrayEquals(pdf, read(new File(reader.getStringExtra("pdffile"))));
        assertEquals("Download Complete", text(screen, R.id.statusTv));
        assertEquals("Download Progress: 100%", text(screen, R.id.progressPercentageTv));
        // Both sides of the size line match once the whole file has arrived.
        assertEquals("Size: 1.11 KB / 1.11 KB", text(screen, R.id.fileSizeTv));
    }

    @Test
    public void withoutNameOrFolderTheBookLandsInStorage() throws Exception {
        // Only a file name and a URL are given, with no book name or folder path.
        Intent intent = new Intent(app, IslamiaDownloaderActivity.class)
                .putExtra("EXTRA_FILE_NAME", "Kitab.pdf")
                .putExtra("EXTRA_BOOK_URL", backend.fileUrl("book.pdf"));
        Intent reader = awaitReader(Robolectric.buildActivity(IslamiaDownloaderActivity.class, intent).setup().get());
        // Without a folder, the file goes straight into the files directory under its file name.
        assertEquals(new File(app.getFilesDir(), "Kitab.pdf").getAbsolutePath(), reader.getStringExtra("pdffile"));
        assertArrayEquals(pdf, read(new File(reader.getStringExtra("pdffile"))));
    }

    @Test
    public void turningTheScreenKeepsFollowingTheSameDownload() throws Exception {
        ActivityController<IslamiaDownloaderActivity> controller = open("Kitab", backend.fileUrl("book.pdf"));
        // Waiting for the queued text ensures the download is in the list before its id is read.
        Downloads.await(app, false, () -> text(controller.get(), R.id.statusTv).equals(QUEUED));
        String id = downloader.getDownloadList().get(0).getId();
        // Recreating the activity must attach to the existing download, so afterwards the list
        // still holds one entry with the same id.
        controller.recreate();
        assertArrayEquals(pdf, read(new File(awaitReader(controller.get()).getStringExtra("pdffile"))));
        assertEquals(1, downloader.getDownloadList().size());
        assertEquals(id, downloader.getDownloadList().get(0).getId());
    }

    @Test
    public void serverErrorShowsRetryWhichDownloadsAgain() throws Exception {
        ActivityController<IslamiaDownloaderActivity> controller = open("Kitab", backend.fileUrl("book.pdf"));
        IslamiaDownloaderActivity screen = controller.get();
        Downloads.await(app, false, () -> text(screen, R.id.statusTv).equals(QUEUED));
        // The next file request fails with status 500, so the queued download ends in the error
        // state.
        backend.failNext(500);
        Downloads.await(app, true, () -> text(screen, R.id.statusTv).equals("Error occurred"));
        View retry = screen.findViewById(R.id.retryButton);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertArrayEquals(pdf, read(new File(awaitReader(screen).getStringExtra("pdffile"))));
        // Destroying the screen clears the downloads it started, the failed attempt included, as
        // the wait below checks.
        controller.pause().stop().destroy();
        Downloads.await(app, false, () -> downloader.getDownloadList().isEmpty()); // the failed one too
    }

    @Test
    public void secondBookWaitsInTheQueueThenDownloads() throws Exception {
        // The first book is still downloading when the second is asked for.
        backend.sendFilesSlowly();
        // Both books use the same URL, so only their titles, and with them their folders and file
        // names, differ.
        String url = backend.fileUrl("book.pdf");
        IslamiaDownloaderActivity first = start("First", url);
        // The pattern accepts 1% to 99%, which shows the first book is mid-download when the
        // second is requested.
        Downloads.await(app, true, () -> text(first, R.id.progressPercentageTv).matches(".* [1-9]\\d?%"));
        assertEquals("Downloading...", text(first, R.id.statusTv));
        assertTrue(text(first, R.id.fileSizeTv).endsWith("/ 1.11 KB"));

        IslamiaDownloaderActivity second = start("Second", url);
        // The second screen shows the queued text while the first keeps downloading.
        Downloads.await(app, true, () -> text(second, R.id.statusTv).equals(QUEUED));
        assertEquals("Downloading...", text(first, R.id.statusTv));

        assertArrayEquals(pdf, read(new File(awaitReader(first).getStringExtra("pdffile"))));
        assertArrayEquals(pdf, read(new File(awaitReader(second).getStringExtra("pdffile"))));
        // The library's worker runs in the foreground with its download notification.
        Notification shown = null;
        // Drains every started service and keeps the last notification passed under
        // KEY_NOTIFICATION.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.hasExtra("KEY_NOTIFICATION")) shown = started.getParcelableExtra("KEY_NOTIFICATION");
        }
        assertTrue(shown.extras.getString(Notification.EXTRA_TITLE).startsWith("Downloading "));
    }

    @Test
    public void pauseHoldsTheDownloadUntilResumed() throws Exception {
        IslamiaDownloaderActivity screen = start("Kitab", backend.fileUrl("book.pdf"));
        Downloads.await(app, false, () -> text(screen, R.id.statusTv).equals(QUEUED));
        // The screen hides pause while a book waits; its listener is what this drives.
        screen.findViewById(R.id.pauseButton).performClick();
        Downloads.await(app, false, () -> text(screen, R.id.statusTv).equals("Paused"));
        // Pausing cancels the underlying work, so a cancelled work item shows that the pause
        // reached the queue.
        Downloads.await(app, false, () -> Downloads.downloadWork(app).stream().anyMatch(w -> w.getState() == WorkInfo.State.CANCELLED));
        View resume = screen.findViewById(R.id.resumeButton);
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        assertArrayEquals(pdf, read(new File(awaitReader(screen).getStringExtra("pdffile"))));
    }

    @Test
    public void cancelRemovesTheDownload() throws Exception {
        IslamiaDownloaderActivity screen = start("Kitab", backend.fileUrl("book.pdf"));
        Downloads.await(app, false, () -> text(screen, R.id.statusTv).equals(QUEUED));
        screen.findViewById(R.id.cancelButton).performClick();
        // Cancel resets the status text at once, before the queue and work are cleared in the
        // background.
        assertEquals("Starting Download...", text(screen, R.id.statusTv));
        Downloads.await(app, true, () -> downloader.getDownloadList().isEmpty());
        Downloads.await(app, true, () -> Downloads.downloadWork(app).stream().anyMatch(w -> w.getState() == WorkInfo.State.CANCELLED));
        // No partial file is left in the book's folder.
        assertFalse(new File(app.getFilesDir(), "Kitab/Kitab.pdf").exists());
    }

    private IslamiaDownloaderActivity start(String title, String url) {
        return open(title, url).get();
    }

    /**
     * Builds the full intent: the book name, a file name of title plus .pdf, the URL, and a folder
     * named after the title inside the files directory.
     */
    private ActivityController<IslamiaDownloaderActivity> open(String title, String url) {
        Intent intent = new Intent(app, IslamiaDownloaderActivity.class)
                .putExtra("EXTRA_BOOK_NAME", title)
                .putExtra("EXTRA_FILE_NAME", title + ".pdf")
                .putExtra("EXTRA_BOOK_URL", url)
                .putExtra("EXTRA_FOLDER_PATH", new File(app.getFilesDir(), title).getPath());
        return Robolectric.buildActivity(IslamiaDownloaderActivity.class, intent).setup();
    }

    /**
     * Waits until the screen has started another activity, then removes that intent so that a
     * later call sees only newer ones.
     */
    private Intent awaitReader(IslamiaDownloaderActivity screen) throws Exception {
        Downloads.await(app, true, () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(IslamiaDownloaderActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Wraps read failures in AssertionError, so the helper works in a field initialiser and fails
     * the test on a missing file.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
