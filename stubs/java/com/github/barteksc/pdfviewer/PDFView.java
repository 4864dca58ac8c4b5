// Stand-in for com.github.barteksc.pdfviewer.PDFView of the PDF viewer library: its renderer
// (pdfium) is native and can't run here. A plain View that reads the document from a file, stream,
// asset or Uri, reports a non-PDF through onError, counts the page objects, reports onLoad and
// onPageChange (zero-based pages, as the library does), honours defaultPage, jumpTo and nightMode,
// and draws the current page number. Only the members the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private boolean nightMode;
    private OnPageChangeListener onPageChange;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> new FileInputStream(file));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(() -> stream);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(() -> getContext().getAssets().open(assetName));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(() -> getContext().getContentResolver().openInputStream(uri));
    }

    public void jumpTo(int page) {
        jumpTo(page, false);
    }

    /** Like the library: the page is clamped to the document, then onPageChange is told. */
    public void jumpTo(int page, boolean withAnimation) {
        if (pageCount == 0) return;
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        invalidate();
        if (onPageChange != null) onPageChange.onPageChanged(currentPage, pageCount);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(nightMode ? Color.BLACK : Color.WHITE);
        paint.setColor(nightMode ? Color.WHITE : Color.BLACK);
        String text = pageCount == 0 ? "" : "Page " + (currentPage + 1) + " / " + pageCount;
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    public class Configurator {
        private final Source source;
        private int defaultPage;
        private boolean night;
        private OnPageChangeListener pageChange;
        private OnErrorListener error;
        private OnLoadCompleteListener loadComplete;

        private Configurator(Source source) {
            this.source = source;
        }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        public Configurator nightMode(boolean on) { night = on; return this; }
        public Configurator onPageChange(OnPageChangeListener l) { pageChange = l; return this; }
        public Configurator onError(OnErrorListener l) { error = l; return this; }
        public Configurator onLoad(OnLoadCompleteListener l) { loadComplete = l; return this; }
        // Gesture, layout and rendering options: the stand-in draws one page number, so these
        // change nothing.
        public Configurator enableSwipe(boolean on) { return this; }
        public Configurator swipeHorizontal(boolean on) { return this; }
        public Configurator enableDoubletap(boolean on) { return this; }
        public Configurator fitEachPage(boolean on) { return this; }
        public Configurator autoSpacing(boolean on) { return this; }
        public Configurator enableAnnotationRendering(boolean on) { return this; }
        public Configurator spacing(int dp) { return this; }
        public Configurator scrollHandle(DefaultScrollHandle handle) { return this; }

        /** Reads the document now; as in the library, the outcome is reported on a later turn of
         *  the main thread: onError, or onLoad then onPageChange at the default page. */
        public void load() {
            int count = 0;
            Throwable failure = null;
            try (InputStream in = source.open()) {
                String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                if (!text.startsWith("%PDF-")) throw new IOException("File not in PDF format or corrupted.");
                Matcher m = PAGE.matcher(text);
                while (m.find()) count++;
                if (count == 0) throw new IOException("The document has no pages.");
            } catch (IOException | RuntimeException e) {
                failure = e;
            }
            final int pages = count;
            final Throwable t = failure;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (t != null) {
                    if (error != null) error.onError(t);
                    return;
                }
                pageCount = pages;
                nightMode = night;
                onPageChange = pageChange;
                if (loadComplete != null) loadComplete.loadComplete(pages);
                jumpTo(defaultPage);
            });
        }
    }
}
