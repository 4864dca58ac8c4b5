/*
 * Opens the online PDF viewer with a URL served by the local Backend and a title. It waits until
 * the downloaded document reports pages, then checks the three-page count, the title text and that
 * the progress bar is hidden.
 */
package com.lorranor.qawmibook.reading;

import static com.lorranor.qawmibook.Polling.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.host.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {

    @Test
    public void showsTheOnlinePdfUnderItsTitle() throws Exception {
        Backend backend = Backend.start();
        try {
            Intent intent = new Intent().putExtra("pdf_url", backend.fileUrl("book.pdf")).putExtra("pdf_title", "Sahih Hadis");
            PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
            PDFView pdfView = viewer.findViewById(R.id.pdfView);
            // The document loads off the main thread, so the page count stays zero until it
            // arrives.
            waitFor(() -> pdfView.getPageCount() != 0);
            assertEquals(3, pdfView.getPageCount());
            assertEquals("Sahih Hadis", ((TextView) viewer.findViewById(R.id.titleTV)).getText().toString());
            assertEquals(View.GONE, viewer.findViewById(R.id.progressBar).getVisibility());
        } finally {
            backend.shutdown();
        }
    }
}
