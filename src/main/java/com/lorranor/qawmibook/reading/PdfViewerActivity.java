/*
 * Downloads the PDF named by the intent's "pdf_url" extra with OkHttp on a background thread and
 * writes it to a fixed cache file. It then displays that file in a PDFView on the UI thread.
 * Failures in the request and in the copy both end in the same toast path. onDestroy cancels the
 * pending call. Both onFailure and showPdf check for a closed screen, so a late callback does
 * nothing visible there.
 */
package com.lorranor.qawmibook.reading;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorranor.qawmibook.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a book online: fetches the PDF at "pdf_url" into the cache directory and shows it under the
 * title "pdf_title". Nothing is kept as a downloaded book.
 */
public class PdfViewerActivity extends AppCompatActivity {

    private static final String TAG = "PdfViewerActivity";

    private PDFView pdfView;
    private ProgressBar progressBar;
    private TextView titleTV;
    /**
     * Kept so that onDestroy can cancel the download if it is still running.
     */
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_read);

        pdfView = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progressBar);
        titleTV = findViewById(R.id.titleTV);

        String pdfUrl = getIntent().getStringExtra("pdf_url");
        String pdfTitle = getIntent().getStringExtra("pdf_title");
        titleTV.setText(pdfTitle);
        setTitle(pdfTitle);

        Request request;
        try {
            request = new Request.Builder().url(pdfUrl).build();
        } catch (RuntimeException e) {
            // A missing or malformed URL
            showError("Invalid book link");
            return;
        }

        // A single fixed name, so each book read online overwrites the previous one.
        File pdfFile = new File(getCacheDir(), "online_read.pdf");
        call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Failed to load PDF: " + e.getMessage());
                // A call that onDestroy cancelled also lands here. Its toast is skipped because
                // the screen is already gone.
                if (!call.isCanceled()) {
                    runOnUiThread(() -> showError("Failed to load book"));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response here releases the connection on every path, including the
                // thrown IOException.
                try (Response r = response) {
                    // A non-2xx status is turned into an IOException, for example "HTTP 404", so
                    // it reaches the same failure handling as a network error.
                    if (!r.isSuccessful() || r.body() == null) {
                        throw new IOException("HTTP " + r.code());
                    }
                    try (InputStream in = r.body().byteStream();
                         OutputStream out = new FileOutputStream(pdfFile)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // The copy runs on OkHttp's worker thread. Only the view work is posted to the
                    // UI thread, after the file is fully written and closed.
                    runOnUiThread(() -> showPdf(pdfFile));
                } catch (IOException e) {
                    // Sends read, write and HTTP errors through the same logging and toast path as
                    // a failed request.
                    onFailure(call, e);
                }
            }
        });
    }

    private void showPdf(File pdfFile) {
        // The download can finish after the activity is gone. Loading into the destroyed view is
        // skipped in that case.
        if (isDestroyed()) {
            return;
        }
        pdfView.fromFile(pdfFile)
                .defaultPage(0)
                .onLoad(nbPages -> progressBar.setVisibility(View.GONE))
                .onError(t -> showError("Failed to open book: " + t.getMessage()))
                .load();
    }

    private void showError(String message) {
        // The spinner is hidden on every error, whether the link, the download or the rendering
        // failed.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
