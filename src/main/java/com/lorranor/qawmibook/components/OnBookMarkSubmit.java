/*
 * Receives the dialog and the title when QuranDialog's bookmark button is pressed.
 */
package com.lorranor.qawmibook.components;

import androidx.appcompat.app.AlertDialog;

public interface OnBookMarkSubmit {
    void onBookMarkSubmit(AlertDialog alertDialog,String bookmarkName);
}
