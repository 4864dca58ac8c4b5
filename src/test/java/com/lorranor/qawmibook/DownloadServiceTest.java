/*
 * Runs DownloadService under Robolectric with a URL served by a local Backend and a target path
 * inside the app's files directory. The test checks that the service posts a foreground
 * notification, waits until the service stops itself, and then compares the saved file byte for
 * byte with the stub file it served.
 */
package com.lorranor.qawmibook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorranor.qawmibook.host.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void downloadsTheBookInTheForegroundThenStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start();
        try {
            // The target sits in a subdirectory, so the service has to create the parent directory
            // too.
            File target = new File(app.getFilesDir(), "Kitab/Kitab.pdf");
            Intent intent = new Intent(app, DownloadService.class)
                    .putExtra("DOWNLOAD_URL", backend.fileUrl("book.pdf"))
                    .putExtra("EXTRA_FILE_PATH", target.getPath());
            DownloadService service = Robolectric.buildService(DownloadService.class, intent)
                    .create().startCommand(0, 1).get();
            assertNotNull(shadowOf(service).getLastForegroundNotification());
            // Allows the background download at most ten seconds, polling every 20 ms for the
            // service to stop itself.
            long end = System.currentTimeMillis() + 10000;
            while (!shadowOf(service).isStoppedBySelf()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            // The stub path is relative to the working directory of the test run.
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/book.pdf").toPath()),
                    Files.readAllBytes(target.toPath()));
        } finally {
            // The server is shut down even when an assertion fails.
            backend.shutdown();
        }
    }
}
