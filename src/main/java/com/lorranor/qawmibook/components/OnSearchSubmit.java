/*
 * Receives the dialog and the page computed from its para and page fields.
 */
package com.lorranor.qawmibook.components;

import androidx.appcompat.app.AlertDialog;

public interface OnSearchSubmit {
    void onSearchSubmit(AlertDialog alertDialog,int pageNumber);
}
