// Stand-in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener of the PDF viewer
// library (its renderer is native and can't run here): told the page count once a document is open.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
