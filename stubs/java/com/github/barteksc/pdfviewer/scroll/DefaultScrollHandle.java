// Stand-in for com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle of the PDF viewer library
// (its renderer is native and can't run here): the scroll handle the app passes to the viewer; the
// stand-in viewer shows the page number itself, so this holds nothing.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.view.View;

public class DefaultScrollHandle extends View {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
