// Stand-in for com.github.barteksc.pdfviewer.listener.OnPageChangeListener of the PDF viewer
// library (its renderer is native and can't run here): told the zero-based page shown and the count.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
