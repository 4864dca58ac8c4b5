/*
 * Shows the PDF file named by the intent extras pdffile (path) and pdfname (title) in a PDFView,
 * and keeps the screen on while it is open. The viewer's page-change callback stores the page in
 * currentPage and saves it in CustomPref under the book name, so loadPdf reopens the book where it
 * was left. Toolbar icons open a page-jump dialog, flip the screen orientation, switch night mode
 * by reloading the file at currentPage, and open a bookmark dialog. The bookmark dialog is backed
 * by a Room repository whose result callback is posted to the UI thread before any views are
 * built.
 */
package com.lorranor.qawmibook.reading;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.AdHelper;
import com.lorranor.qawmibook.bookmark_book.Bookmark;
import com.lorranor.qawmibook.bookmark_book.BookmarkAdapter;
import com.lorranor.qawmibook.bookmark_book.BookmarkDao;
import com.lorranor.qawmibook.bookmark_book.BookmarkRepository;
import com.lorranor.qawmibook.bookmark_book.MyRoomDatabase;
import com.lorranor.qawmibook.tools.CustomPref;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.IOException;

public class PdfActivity extends AppCompatActivity {
    protected PDFView pdfView;
    File pdfPath;
    TextView titleTV;
    ImageView bookmark_id_image;
    ImageView dark;
    /**
     * Starts at 0 until the viewer first reports a page; it is the page saved with new bookmarks
     * and the start page when night mode reloads the file.
     */
    private int currentPage;
    /**
     * Set only by loadPdf's page-change listener and shown in the search dialog. The reload
     * listeners in applyNightModeToPdfViewer do not touch it, so it keeps the count from the first
     * load.
     */
    private int totalPageCount=0;
    /**
     * Starts false, so the first tap on the dark icon switches to night mode.
     */
    private boolean isNightModeEnabled = false;
    ImageView search_id,fav,baseline_screen_rotation_24;
    private BookmarkAdapter bookmarkAdapter;
    /**
     * Serves both as the CustomPref key for the saved page and as the pdfId that groups bookmarks.
     * Books with the same title therefore share both.
     */
    private String bookName;
    ProgressBar progressBar;
    CustomPref customPref;
    private BookmarkRepository bookmarkRepository;


    private LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Stops the display from sleeping while the user reads without touching the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Obtains the shared database through getInstance and wraps its DAO in the repository used
        // by the bookmark dialog.
        MyRoomDatabase db = MyRoomDatabase.getInstance(this);
        BookmarkDao bookmarkDao = db.bookmarkDao();
        bookmarkRepository = new BookmarkRepository(bookmarkDao);

        bannerContainer = findViewById(R.id.ads_bannar_server);
        AdHelper.showBanner(this,bannerContainer);

        customPref = new CustomPref(this);
        search_id = findViewById(R.id.search_id_image);
        baseline_screen_rotation_24 = findViewById(R.id.rot);
        // Requires the pdffile extra: if it is absent, getStringExtra returns null and the File
        // constructor throws NullPointerException.
        pdfPath = new File(getIntent().getStringExtra("pdffile"));
        bookName = getIntent().getStringExtra("pdfname");

        bookmark_id_image = findViewById(R.id.bookmark_id_image);
        dark = findViewById(R.id.dark);
        titleTV = findViewById(R.id.titleTV);
        pdfView = findViewById(R.id.pdfView);

        dark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    toggleNightMode();
                } catch (IOException e) {
                    // Rethrows the checked IOException unchecked, because onClick cannot declare
                    // it.
                    throw new RuntimeException(e);
                }
            }
        });

        search_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });



        baseline_screen_rotation_24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only portrait and landscape are handled; any other configuration value leaves
                // the orientation unchanged.
                int currentOrientation = getResources().getConfiguration().orientation;

                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    // If the screen is in portrait mode, rotate to horizontal
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // If the screen is in landscape mode, rotate to vertical
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        });

        bookmark_id_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show the bookmark dialog
                showBookmarkDialog(bookName);
            }
        });
        titleTV.setText(bookName);
        progressBar = findViewById(R.id.progressBar);
        // The progress bar is hidden only by the load-complete callback, so when the file is
        // missing it stays visible next to the error toast.
        if (pdfPath.exists()) {
            loadPdf(pdfPath);
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the bookmarks for pdfId, then builds and shows the dialog inside the callback so the
     * list is ready. Delete and save edit that fetched list in place and notify the adapter, so
     * the dialog updates without a new query. Each call creates a fresh dialog and adapter.
     */
    public void showBookmarkDialog(String pdfId) {

        bookmarkRepository.getBookmarksByPdf(pdfId, bookmarks -> {
            // Views and dialogs must be built on the main thread, so the repository result is
            // handed to runOnUiThread first.
            runOnUiThread(() -> {
                // Inflate the dialog view
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_bookmark, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();
                // Makes the dialog span the full screen width while its height follows its
                // content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                EditText bookmarkNameInput = dialogView.findViewById(R.id.bookmarkNameInput);
                Button saveBookmarkButton = dialogView.findViewById(R.id.saveBookmarkButton);
                RecyclerView bookmarkRecyclerView = dialogView.findViewById(R.id.bookmarkRecyclerView);

                // Stored in a field because the delete listener refers back to it to call
                // notifyDataSetChanged; opening the dialog again replaces it.
                bookmarkAdapter = new BookmarkAdapter(bookmarks, new BookmarkAdapter.OnBookmarkDeleteListener() {
                    @Override
                    public void onDelete(Bookmark bookmark) {
                        // Delete the bookmark from the database and remove it from the list
                        bookmarkRepository.deleteBookmark(bookmark);
                        bookmarks.remove(bookmark);
                        bookmarkAdapter.notifyDataSetChanged();
                    }
                }, new BookmarkAdapter.OnBookmarkClickListener() {
                    @Override
                    public void onBookmarkClick(Bookmark bookmark) {
                        if (pdfView != null) {
                            // Passes the stored page straight to the viewer; the dialog closes
                            // only when a viewer exists.
                            pdfView.jumpTo(bookmark.getPageNumber());
                            dialog.dismiss();
                        }
                    }
                }, this);

                bookmarkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                bookmarkRecyclerView.setAdapter(bookmarkAdapter);

                saveBookmarkButton.setOnClickListener(view -> {
                    String bookmarkName = bookmarkNameInput.getText().toString();

                    // Only a fully empty name is rejected; the text is not trimmed, so a name of
                    // spaces is accepted.
                    if (!bookmarkName.isEmpty()) {
                        // currentPage is zero-based as reported by the viewer, as jumpTo takes it.
                        Bookmark newBookmark = new Bookmark(pdfId, bookmarkName, currentPage);
                        // The bookmark is added to the local list right after the insert call
                        // rather than being re-read from the database.
                        bookmarkRepository.insertBookmark(newBookmark);
                        bookmarks.add(newBookmark); // Update the list
                        bookmarkAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(PdfActivity.this, "Please enter a bookmark name", Toast.LENGTH_SHORT).show();
                    }
                });

                dialog.show();
            });
        });
    }

    /*
    Search Dialog
     */
    private void showSearchDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_search_b, null);
        EditText numberEditText = dialogView.findViewById(R.id.editText);

        TextView tv = dialogView.findViewById(R.id.totoalpagenumber);
        // Shows 0 if the viewer has not yet reported a page change.
        tv.setText("Total Page: " + totalPageCount);
        ImageView cancelImageView = dialogView.findViewById(R.id.Cancel);
        Button submitButton = dialogView.findViewById(R.id.Search);

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setView(dialogView)
                .create();

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = numberEditText.getText().toString();
                if (!inputText.isEmpty()) {
                    try {
                        // Any non-integer text, or a number beyond the int range, throws
                        // NumberFormatException and leads to the toast below.
                        int pageNumber = Integer.parseInt(inputText);
                        // The user types 1-based page numbers while the viewer counts from 0, so
                        // typing 5 jumps to page index 4. No range check is done here.
                        pageNumber -= 1;
                        if (pdfView != null) {
                            pdfView.jumpTo(pageNumber);
                            dialog.dismiss();
                        }

                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "Please enter a valid number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Show error message if the input is empty
                    Toast.makeText(getApplicationContext(), "Input cannot be empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Configures and starts loading the viewer, with the start page read from CustomPref for
     * bookName. The fade-in animation runs on the view while loading starts.
     */
    public void loadPdf(File pdfFile) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        pdfView.startAnimation(animation);
        pdfView.fromFile(pdfFile)
                .enableDoubletap(true)
                .defaultPage(customPref.getPage(bookName))
                .fitEachPage(true)
                .autoSpacing(true)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Each page change updates the total, the current page and the saved page,
                        // so leaving the activity at any point keeps the last page seen.
                        totalPageCount = pageCount;
                        currentPage = page;
                        customPref.setPage(bookName,page);
                    }
                })
                .enableAnnotationRendering(true)

                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)

                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // On a load error the message is shown and the activity closes, so the
                        // user returns to the previous screen.
                        Toast.makeText(PdfActivity.this, t.getMessage() + "\n Try to open book again", Toast.LENGTH_LONG).show();
                        finish();
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // Hides the spinner once all nbPages are loaded.
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .load();
    }

    /**
     * Takes a View so that it matches the signature of an XML onClick handler; it simply closes
     * the activity.
     */
    public void finish(View view) {
        finish();
    }

    private void toggleNightMode() throws IOException {
        // The flag flips before the reload, so applyNightModeToPdfViewer reads the new state.
        isNightModeEnabled = !isNightModeEnabled;
        applyNightModeToPdfViewer();
    }

    /**
     * Both branches rebuild the viewer from pdfPath with the same settings and differ only in
     * nightMode and the icon: ic_light is shown while night mode is on, ic_darked while it is off.
     * defaultPage(currentPage) keeps the reader on the same page across the reload. If the file no
     * longer exists, the flag has still flipped, but nothing reloads and the icon stays as it was.
     */
    private void applyNightModeToPdfViewer() throws IOException {
        if (isNightModeEnabled) {
            if (pdfPath.exists()) {
                dark.setImageResource(R.drawable.ic_light);
                pdfView.fromFile(pdfPath)
                        .enableDoubletap(true)
                        .defaultPage(currentPage)
                        .fitEachPage(true)
                        .nightMode(true)
                        .autoSpacing(true)
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                                // Unlike loadPdf's listener this does not update totalPageCount,
                                // but it still saves the page for the next launch.
                                currentPage = page;
                                customPref.setPage(bookName,page);
                            }
                        })
                        .enableAnnotationRendering(true)

                        .scrollHandle(new DefaultScrollHandle(this))
                        .spacing(10)

                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // The same error handling as in loadPdf: show the message and
                                // close the activity.
                                Toast.makeText(PdfActivity.this, t.getMessage() + "\n Try to open book again", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        })
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                progressBar.setVisibility(View.GONE);
                            }
                        })
                        .load();
            }
        } else {


            // Disable night mode
            if (pdfPath.exists()) {
                dark.setImageResource(R.drawable.ic_darked);
                pdfView.fromFile(pdfPath)
                        .enableDoubletap(true)
                        .defaultPage(currentPage)
                        .fitEachPage(true)
                        .nightMode(false)
                        .autoSpacing(true)
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                                // Keeps currentPage current after switching back to day mode, so a
                                // later toggle or bookmark uses the right page.
                                currentPage = page;
                                customPref.setPage(bookName,page);
                            }
                        })
                        .enableAnnotationRendering(true)
                        .scrollHandle(new DefaultScrollHandle(this))
                        .spacing(10)
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                Toast.makeText(PdfActivity.this, t.getMessage() + "\n Try to open book again", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        })
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                progressBar.setVisibility(View.GONE);
                            }
                        })
                        .load();
            }
        }
    }

}
