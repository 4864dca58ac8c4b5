/*
 * Drives one book download from intent extras to the reader: onCreate reads the extras and calls
 * startDownload, which runs download on a new thread. download asks openSource for a
 * DownloadSource, streams it into a .part file and posts progress to the UI thread through
 * postProgress. On success openPdf hands the file to PdfActivity and finishes; on failure
 * showFailure reveals the retry button, which calls startDownload again. Subclasses override
 * getLayoutId and openSource. The volatile cancelled flag set in onDestroy is read by the worker
 * to stop writing and to skip the result screens.
 */
package com.lorranor.qawmibook.downloading;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.reading.PdfActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads EXTRA_BOOK_URL to EXTRA_FOLDER_PATH/EXTRA_FILE_NAME on a background thread with
 * HttpURLConnection, shows the progress, and opens the finished file in PdfActivity. A failed
 * download is shown with a retry button. The other single downloaders extend this screen and only
 * change the layout and, where they have one, the way the bytes are fetched.
 */
public class SingleNormalDownloadActivity extends AppCompatActivity {

    private static final String TAG = "SingleDownload";

    private TextView fileNameTextView, statusTextView, progressPercentageTextView;
    private ProgressBar progressBar;
    private Button retryButton;

    /**
     * All four come from the intent and are set only in onCreate, so a retry downloads the same
     * URL to the same place.
     */
    private String bookName, fileName, bookUrl, folderPath;
    // Set when the screen goes away, so the running download stops writing
    private volatile boolean cancelled = false;

    /**
     * An open response: its body and its length in bytes (-1 when the server does not say).
     */
    protected static class DownloadSource {
        final InputStream stream;
        final long contentLength;
        /**
         * Releases the transport once the stream is closed: disconnect for HttpURLConnection,
         * response close for OkHttp.
         */
        private final Runnable onClose;

        public DownloadSource(InputStream stream, long contentLength, Runnable onClose) {
            this.stream = stream;
            this.contentLength = contentLength;
            this.onClose = onClose;
        }

        /**
         * Called from download's finally block; an error while closing the stream is ignored, so
         * onClose still runs.
         */
        void close() {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            if (onClose != null) {
                onClose.run();
            }
        }
    }

    /**
     * Subclasses swap the layout; every layout must contain the view ids looked up in onCreate.
     */
    protected int getLayoutId() {
        return R.layout.activity_single_download;
    }

    /**
     * Opens the URL and fails with an IOException on an HTTP error.
     */
    protected DownloadSource openSource(String url) throws IOException {
        // openConnection does not connect; getResponseCode below sends the request and waits for
        // the status.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 15 s to connect and 30 s between reads; after that a SocketTimeoutException,
        // which is an IOException, ends the download.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        int code = connection.getResponseCode();
        // Any status outside 200–299 is an error; the connection is released here because no
        // DownloadSource exists yet to close it.
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + code);
        }
        // getContentLengthLong is -1 when the header is missing, which download treats as an
        // unknown size.
        return new DownloadSource(connection.getInputStream(), connection.getContentLengthLong(),
                connection::disconnect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        fileNameTextView = findViewById(R.id.fileNameTextView);
        statusTextView = findViewById(R.id.statusTextView);
        progressPercentageTextView = findViewById(R.id.progressPercentageTextView);
        progressBar = findViewById(R.id.downloadProgressBar);
        retryButton = findViewById(R.id.retryButton);

        bookName = getIntent().getStringExtra("EXTRA_BOOK_NAME");
        fileName = getIntent().getStringExtra("EXTRA_FILE_NAME");
        bookUrl = getIntent().getStringExtra("EXTRA_BOOK_URL");
        folderPath = getIntent().getStringExtra("EXTRA_FOLDER_PATH");

        fileNameTextView.setText(bookName);
        // Set before the extras check, but a missing-details failure hides the button again, so no
        // retry is offered.
        retryButton.setOnClickListener(v -> startDownload());

        // Without these, neither the target File nor the request can be built; a null bookName
        // only leaves the title empty.
        if (bookUrl == null || fileName == null || folderPath == null) {
            showFailure("Missing download details");
            retryButton.setVisibility(View.GONE);
            return;
        }
        startDownload();
    }

    private void startDownload() {
        // Hidden while a download runs, so this screen starts only one download thread at a time.
        retryButton.setVisibility(View.GONE);
        statusTextView.setText("Downloading...");
        // Indeterminate until the first progress post, since the size is not known before the
        // response arrives.
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressPercentageTextView.setText("");

        File targetFile = new File(folderPath, fileName);
        // The network and file work stay off the main thread; results come back through
        // runOnUiThread.
        new Thread(() -> {
            try {
                download(targetFile);
                // After onDestroy the screen is gone, so neither PdfActivity nor the failure
                // message is shown.
                if (!cancelled) {
                    runOnUiThread(() -> openPdf(targetFile));
                }
            } catch (IOException | RuntimeException e) {
                // A malformed URL ends up here as well
                Log.e(TAG, "Download failed: " + e);
                if (!cancelled) {
                    // Some exceptions carry no message; toString then gives at least the exception
                    // class.
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    runOnUiThread(() -> showFailure(message));
                }
            }
        }, TAG).start();
    }

    /**
     * Writes to a temporary file first and renames it only when complete, so a broken download
     * never takes the book's place.
     */
    private void download(File targetFile) throws IOException {
        File folder = targetFile.getParentFile();
        // Fails before any network request when the folder is missing and cannot be made.
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File partFile = new File(targetFile.getPath() + ".part");
        // Opened before the try, so a failure here leaves no .part file and no source to close.
        DownloadSource source = openSource(bookUrl);
        boolean complete = false;
        try (OutputStream out = new FileOutputStream(partFile)) {
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            long lastShown = -1;
            int read;
            while ((read = source.stream.read(buffer)) != -1) {
                // Checked after each read, so cancelling stops within one buffer; the exception
                // runs the finally cleanup and then the catch in startDownload, which stays silent
                // once cancelled.
                if (cancelled) {
                    throw new IOException("Download cancelled");
                }
                out.write(buffer, 0, read);
                downloaded += read;
                // Shown at most once per 1% (or per 64 KB when the size is unknown)
                long step = source.contentLength > 0 ? downloaded * 100 / source.contentLength : downloaded >> 16;
                if (step != lastShown) {
                    lastShown = step;
                    postProgress(downloaded, source.contentLength);
                }
            }
            // Without this check, a stream that ends early with no error would be saved as a whole
            // book.
            if (source.contentLength > 0 && downloaded != source.contentLength) {
                throw new IOException("Incomplete download: " + downloaded + " of " + source.contentLength + " bytes");
            }
            complete = true;
        } finally {
            source.close();
            // Only a fully written file survives; every exception path deletes the partial .part.
            if (!complete) {
                partFile.delete();
            }
        }
        // Clears an older copy so the rename below does not depend on whether the platform
        // replaces an existing file.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        // On failure the downloaded data is removed as well, and the error reaches the retry
        // screen.
        if (!partFile.renameTo(targetFile)) {
            partFile.delete();
            throw new IOException("Cannot save " + targetFile.getName());
        }
    }

    private void postProgress(long downloaded, long total) {
        runOnUiThread(() -> {
            if (total > 0) {
                // Example: 1,048,576 of 4,194,304 bytes gives 25 and shows "25% (1.00 MB / 4.00
                // MB)".
                int percent = (int) (downloaded * 100 / total);
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(percent);
                progressPercentageTextView.setText(String.format(Locale.getDefault(),
                        "Download Progress: %d%% (%s / %s)", percent, readableSize(downloaded), readableSize(total)));
            } else {
                // With no total the bar stays indeterminate and only the byte count changes.
                progressPercentageTextView.setText("Downloaded: " + readableSize(downloaded));
            }
        });
    }

    private void showFailure(String message) {
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        statusTextView.setText("Download failed: " + message);
        retryButton.setVisibility(View.VISIBLE);
    }

    private void openPdf(File pdfFile) {
        statusTextView.setText("Download Complete");
        Intent intent = new Intent(this, PdfActivity.class);
        intent.putExtra("pdffile", pdfFile.getAbsolutePath());
        intent.putExtra("pdfname", bookName);
        startActivity(intent);
        // Finishing removes the download screen, so Back from the reader skips it.
        finish();
    }

    private static String readableSize(long size) {
        // Example: 512 gives "512 B", 1536 gives "1.5 KB", 3,145,728 gives "3.00 MB"; the decimal
        // mark follows the default locale.
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.getDefault(), "%.1f KB", size / 1024.0);
        return String.format(Locale.getDefault(), "%.2f MB", size / (1024.0 * 1024.0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only raises the flag; the worker sees it at its next read check and then skips the
        // result screens.
        cancelled = true;
    }
}
