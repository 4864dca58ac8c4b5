/*
 * Lists PDFs saved under the app's private files directory in a three-column grid, where ad items
 * take a full row, and filters them by title as the user types. At startup loadDownloadedPdfs
 * scans each subfolder and checks its PDF with PdfRenderer. It deletes folders whose PDF fails,
 * sorts what remains and copies it into filteredList, the list the PdfAdapter shows. filter
 * rebuilds filteredList from pdfList on every keystroke. When no book is found, a dialog that
 * cannot be cancelled closes the activity.
 */
package com.lorranor.qawmibook.showdownloaded;

import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.AdHelper;
import com.lorranor.qawmibook.ads.Admob;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadedPdfActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private PdfAdapter pdfAdapter;
    /**
     * Every valid book found on disk, sorted by folder age; filter draws from this list.
     */
    private List<PdfModel> pdfList = new ArrayList<>();
    /**
     * The books currently shown; the adapter is constructed with this same list object.
     */
    private List<PdfModel> filteredList = new ArrayList<>();
    private EditText searchEditText;
    private InterstitialAd mInterstitialAd;
    private LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_pdf);
        bannerContainer = findViewById(R.id.ads_bannar_server);

        AdHelper.showBanner(this, bannerContainer);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        bannerContainer = findViewById(R.id.ads_bannar_server);

        AdHelper.showBanner(this, bannerContainer);
        recyclerView = findViewById(R.id.recyclerView);
        searchEditText = findViewById(R.id.searchEditText);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Guards against the adapter field being unset, since this lookup is registered
                // before the adapter is created.
                if (pdfAdapter != null) {
                    int viewType = pdfAdapter.getItemViewType(position);
                    // an ad spans the full row
                    return (viewType == PdfAdapter.VIEW_TYPE_AD) ? 3 : 1;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        String nativeAdUnitId = Admob.getPref(Admob.native1, this);

        pdfAdapter = new PdfAdapter(this, nativeAdUnitId, filteredList);
        recyclerView.setAdapter(pdfAdapter);



        // Runs after the adapter is created, so the loaded list reaches it through updateList.
        loadDownloadedPdfs();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Each book is a subfolder of getFilesDir holding a PDF named after the folder (folder Tafsir
     * holds Tafsir.pdf) and optionally cover_image.jpg. Folders without that PDF are skipped and
     * left in place.
     */
    private void loadDownloadedPdfs() {
        File filesDir = getFilesDir();
        for (File dir : filesDir.listFiles()) {
            if (dir.isDirectory()) {
                File pdfFile = new File(dir, dir.getName() + ".pdf");
                File coverFile = new File(dir, "cover_image.jpg");
                if (pdfFile.exists()) {
                    if (isPdfFileValid(pdfFile)) {
                        if (coverFile.exists()) {
                            pdfList.add(new PdfModel(dir.getName(), pdfFile.getAbsolutePath(), coverFile.getAbsolutePath()));
                        } else {
                            // Use default cover
                            pdfList.add(new PdfModel(dir.getName(), pdfFile.getAbsolutePath(), "android.resource://com.islamialibrary.islamicapp/drawable/icon"));
                        }
                    } else {
                        // যদি কোনো dir-এ PDF ফাইল invalid থাকে, সেই ফোল্ডার ডিলিট করে দাও
                        deleteFolder(dir);
                    }
                }
            }
        }
        if (pdfList.isEmpty()) {
            showNoBooksDialog();
        } else {
            // Sorts oldest first by the book folder's last-modified time. For example, folders
            // stamped 100 and 200 are ordered 100 then 200.
            Collections.sort(pdfList, (a, b) -> {
                File fileA = new File(a.getPdfPath());
                File fileB = new File(b.getPdfPath());
                File dirA = fileA.getParentFile();
                File dirB = fileB.getParentFile();
                return Long.compare(dirA.lastModified(), dirB.lastModified());
            });
            // Refilled in place, so the list object given to the adapter at construction now holds
            // the full sorted set.
            filteredList.clear();
            filteredList.addAll(pdfList);
            if (pdfAdapter != null) {
                pdfAdapter.updateList(filteredList);
            } else {
                Log.e("DownloadedPdfActivity", "pdfAdapter is null in loadDownloadedPdfs");
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test on the title. For example, the text TAF
     * matches the title Tafsir because both sides are lowercased. An empty text shows every
     * remaining book.
     */
    private void filter(String text) {
        // Books deleted from the shelf since loading are dropped, so they stay gone.
        pdfList.removeIf(pdf -> !new File(pdf.getPdfPath()).exists());
        filteredList.clear();
        if (text.isEmpty()) {
            filteredList.addAll(pdfList);
        } else {
            for (PdfModel pdf : pdfList) {
                if (pdf.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    filteredList.add(pdf);
                }
            }
        }
        if (pdfAdapter != null) {
            pdfAdapter.updateList(filteredList);
        } else {
            Log.e("DownloadedPdfActivity", "pdfAdapter is null in filter");
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside touch. Its only button closes the
     * activity, since there is nothing to list.
     */
    private void showNoBooksDialog() {
        new AlertDialog.Builder(this)
                .setTitle("\u09ac\u0987 \u0996\u09c1\u0981\u099c\u09c7 \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc\u09a8\u09bf")
                .setMessage("\u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8\u09c0\u09af\u09bc \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u0995\u09b0\u09c7 \u09ac\u0987 \u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8")
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Valid means PdfRenderer can open it; opening fails with IOException for a damaged or non-PDF
     * file and with SecurityException for a password-protected one. The descriptor is closed
     * either way.
     */
    private boolean isPdfFileValid(File pdfFile) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)) {
            if (fd != null) {
                // Building the renderer is the test itself: it reads the document and throws when
                // it cannot.
                PdfRenderer renderer = new PdfRenderer(fd);
                renderer.close();
                fd.close();
                return true;
            }
        } catch (IOException | SecurityException e) {
            Log.e("DownloadedPdfActivity", "Invalid PDF file: " + pdfFile.getAbsolutePath(), e);
        }
        return false;
    }

    /**
     * Deletes the folder's direct children first, because File.delete removes a directory only
     * when it is empty.
     */
    private void deleteFolder(File folder) {
        if (folder.isDirectory()) {
            for (File child : folder.listFiles()) {
                child.delete();
            }
        }
        folder.delete();
    }
}
