// Stand-in for com.github.barteksc.pdfviewer.listener.OnErrorListener of the PDF viewer library
// (its renderer is native and can't run here): told when a document can't be opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
