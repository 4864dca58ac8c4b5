/*
 * Builds an AlertDialog that asks either for a bookmark title or for a para and page to jump to,
 * and hands the result to a callback the caller supplies. The Builder collects a context, a
 * DialogType and up to two callbacks; the constructor then inflates one of two layouts and wires
 * its button. The dialog never dismisses itself, so each callback receives it and the caller can
 * close it. show() works only until clear() drops the dialog.
 */
package com.lorranor.qawmibook.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorranor.qawmibook.R;

public class QuranDialog {
    /**
     * The listeners read this field when clicked, not when they are set, so they see the dialog
     * created at the end of the constructor.
     */
    private AlertDialog alertDialog = null;

    public QuranDialog(Context context, DialogType dialogType, OnSearchSubmit onSearchSubmit, OnBookMarkSubmit onBookMarkSubmit) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View dialogView;
        // Any other type, including null, builds the search dialog.
        if (dialogType == DialogType.BOOKMARK) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_bookmark_quran, null);
            alertDialogBuilder.setView(dialogView);
            EditText bookmarktitle=dialogView.findViewById(R.id.dialog_bookmartitle_q);
            Button dialog_btn = dialogView.findViewById(R.id.dialog_btn);
            dialog_btn.setOnClickListener(v -> {
                String bookmarktit;
                // Blank or whitespace-only input falls back to a fixed default title, so the
                // callback always gets non-empty text.
                if(!bookmarktitle.getText().toString().trim().isEmpty())
                    bookmarktit=bookmarktitle.getText().toString().trim();
                else
                    bookmarktit="নং পৃষ্ঠা";

                if (onBookMarkSubmit != null)onBookMarkSubmit.onBookMarkSubmit(alertDialog,bookmarktit);
            });
        } else {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_search, null);
            alertDialogBuilder.setView(dialogView);
            Button dialog_btn = dialogView.findViewById(R.id.dialog_btn);
            EditText dialog_parahpage = dialogView.findViewById(R.id.dialog_parahpage);
            EditText dialog_page = dialogView.findViewById(R.id.dialog_page);
            dialog_btn.setOnClickListener(v -> {
                // An empty para field keeps para 1 and an empty page field gives an offset of 0,
                // so submitting both blank jumps to Utils.Parah[0].
                int parah=1;
                int pg;
                try {
                    if(dialog_parahpage.getText().toString().trim().length()>0){
                        parah = Integer.parseInt(dialog_parahpage.getText().toString().trim());
                        // Keeps parah-1 within 0 to 29 for the Utils.Parah lookup below.
                        if (parah < 1 || parah > 30) {
                            Toast.makeText(context.getApplicationContext(), "Please enter a valid para number between 1 and 30", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    pg = dialog_page.getText().toString().trim().length() > 0 ? Integer.parseInt(dialog_page.getText().toString().trim()) : 0;
                } catch (NumberFormatException e) {
                    // Text that is not a whole number, such as "abc", or one past int's range
                    Toast.makeText(context.getApplicationContext(), "Please enter a valid number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adds the typed page as an offset to the para's entry; for para 3 and page 5 the
                // result is Utils.Parah[2] + 5.
                int page = Utils.Parah[parah-1] + pg;

                if (onSearchSubmit != null) onSearchSubmit.onSearchSubmit(alertDialog,page);
            });

        }
        // The dialog is created here but not shown; callers must call show().
        alertDialog = alertDialogBuilder.create();
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * After this, show() does nothing and a later click passes null to the callback.
     */
    public void clear() {
        this.alertDialog = null;
    }

    public static class Builder {
        private final Context context;
        /**
         * Without setType the Builder makes a bookmark dialog, and an unset callback leaves
         * submits unreported.
         */
        private DialogType type = DialogType.BOOKMARK;
        private OnSearchSubmit onSearchSubmit = null;
        private OnBookMarkSubmit onBookMarkSubmit = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(DialogType type) {
            this.type = type;
            return this;
        }

        public Builder setOnBookMarkSubmit(OnBookMarkSubmit onBookMarkSubmit) {
            this.onBookMarkSubmit = onBookMarkSubmit;
            return this;
        }

        public Builder setOnSearchSubmit(OnSearchSubmit onSearchSubmit) {
            this.onSearchSubmit = onSearchSubmit;
            return this;
        }

        /**
         * Each call builds a fresh dialog with new views from the current settings.
         */
        public QuranDialog build() {
            return new QuranDialog(context,type,onSearchSubmit,onBookMarkSubmit);
        }

    }
}
