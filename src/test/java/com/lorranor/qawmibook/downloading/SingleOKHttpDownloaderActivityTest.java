/*
 * Runs the single-book downloader activity under Robolectric against a local Backend whose first
 * reply is set to HTTP 500. It first checks that the failure text and the retry button appear and
 * that no file was written. It then clicks retry and checks that the book is saved under the given
 * folder and that the PDF reader is started with the saved file's path.
 */
package com.lorranor.qawmibook.downloading;

import static com.lorranor.qawmibook.Polling.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.host.Backend;
import com.lorranor.qawmibook.reading.PdfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SingleOKHttpDownloaderActivityTest {

    @Test
    public void failedDownloadIsShownAndCanBeTriedAgain() throws Exception {
        Backend backend = Backend.start();
        try {
            // The folder is named after the book under the app's files directory and is passed as
            // a path extra. The file inside it takes its name from EXTRA_FILE_NAME, as the later
            // checks on folder/Fiqh.pdf show.
            File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Fiqh");
            Intent intent = new Intent()
                    .putExtra("EXTRA_BOOK_NAME", "Fiqh")
                    .putExtra("EXTRA_FILE_NAME", "Fiqh.pdf")
                    .putExtra("EXTRA_BOOK_URL", backend.fileUrl("book.pdf"))
                    .putExtra("EXTRA_FOLDER_PATH", folder.getPath());
            // This is armed before the activity is built because the download starts during
            // setup(). The retry that follows then gets a normal reply.
            backend.failNext(500);
            SingleOKHttpDownloaderActivity screen =
                    Robolectric.buildActivity(SingleOKHttpDownloaderActivity.class, intent).setup().get();
            View retry = screen.findViewById(R.id.retryButton);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals("Download failed: HTTP 500",
                    ((TextView) screen.findViewById(R.id.statusTextView)).getText().toString());
            assertFalse(new File(folder, "Fiqh.pdf").exists());

            retry.performClick();
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent reader = shadowOf(screen).getNextStartedActivity();
            assertEquals(PdfActivity.class.getName(), reader.getComponent().getClassName());
            assertEquals(new File(folder, "Fiqh.pdf").getAbsolutePath(), reader.getStringExtra("pdffile"));
            // The saved file has the same byte length as the stub served as book.pdf, which shows
            // the whole file was written.
            assertEquals(new File("stubs/data/files/book.pdf").length(), new File(folder, "Fiqh.pdf").length());
        } finally {
            backend.shutdown();
        }
    }
}
