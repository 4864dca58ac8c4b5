// Stand-in for the device's PDF renderer (android.graphics.pdf.PdfRenderer), host behaviour that
// throws NoSuchMethodError under Robolectric: a shadow (registered in robolectric.properties) that
// opens a PDF, counts its pages and closes; a file that is not a PDF throws IOException, and an
// encrypted one, which it can't open without a password, SecurityException.
package com.lorranor.qawmibook.host;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private int pageCount;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        byte[] bytes = new FileInputStream(input.getFileDescriptor()).readAllBytes();
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("not a PDF document");
        if (text.contains("/Encrypt")) throw new SecurityException("password required");
        Matcher m = PAGE.matcher(text);
        while (m.find()) pageCount++;
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    /**
     * This does nothing, so later calls still answer, unlike PdfRenderer, which then throws
     * IllegalStateException.
     */
    @Implementation
    protected void close() {
    }
}
