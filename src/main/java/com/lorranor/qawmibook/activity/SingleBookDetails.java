/*
 * Shows one book, described by intent extras, and lets the user favorite it, read it online, read
 * a local copy, or download it through one of four downloader activities. In onCreate the expected
 * local PDF path (filesDir/title/title.pdf) is stored in downloadedFile, and the read-offline
 * button appears only if that file opens as a PDF. A download tap checks the daily limit, goes
 * through the ad helper, counts the download, and fetches the cover into the same folder. It then
 * opens the existing PDF or starts the chosen downloader, and posts book and category records to a
 * backend. The fields set in onCreate are shared by every later step, so checkFileStatus must run
 * before any button is used.
 */
package com.lorranor.qawmibook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.AdHelper;
import com.lorranor.qawmibook.downloading.IslamiaDownloaderActivity;
import com.lorranor.qawmibook.downloading.SingleNormalDownloadActivity;
import com.lorranor.qawmibook.downloading.SingleOKHttpDownloaderActivity;
import com.lorranor.qawmibook.downloading.SinglePRDownloaderActivity;
import com.lorranor.qawmibook.favbooks.DatabaseHelper;
import com.lorranor.qawmibook.reading.PdfActivity;
import com.lorranor.qawmibook.reading.PdfViewerActivity;
import com.lorranor.qawmibook.retrivbooks_mycode.DownloadLimitHelper;
import com.lorranor.qawmibook.savebookdownloaded.ApiService;
import com.lorranor.qawmibook.savebookdownloaded.BookDetails;
import com.lorranor.qawmibook.savebookdownloaded.RetrofitClient;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SingleBookDetails extends AppCompatActivity {

    private TextView bookTitle, bookDescription, imageNotLoadedText,  downloadStatusTextView;
    private ImageView bookThumbnail;
    private ImageButton favoriteButton;

    private Button   islamiaDownloaderButton, onlineReadButton, normalDownloaderButton, prDownloaderButton, okHttpDownloaderButton,readOfflineButton;
    private ProgressBar  progressBar;

    /**
     * Copied from the intent in onCreate. title serves as the folder name, the file stem, the
     * favorites key and the title sent to the backend.
     */
    private String imageUrl,title,pdfUrl,titlecatagory;
    /**
     * Expected PDF location. It is assigned by checkFileStatus and later read by the read-offline
     * button and checkFileAndDownload.
     */
    private File downloadedFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_book_details);


        // Set up the Toolbar
        Toolbar toolbar = findViewById(R.id.view_actionbar);
        setSupportActionBar(toolbar);
        // Initialize the Favorite button
        favoriteButton = findViewById(R.id.favorite_book_image_button);

        // Initialize the cover image views
        bookThumbnail = findViewById(R.id.book_thumbnail);
        progressBar = findViewById(R.id.progressbar);
        imageNotLoadedText = findViewById(R.id.imageNotLoadedText);

        // Initialize UI elements
        bookTitle = findViewById(R.id.book_title);
        bookDescription = findViewById(R.id.book_description);
        downloadStatusTextView = findViewById(R.id.downloadStatusTextView);
        onlineReadButton=findViewById(R.id.onlineReadButton);
        normalDownloaderButton=findViewById(R.id.normalDownloaderButton);
        prDownloaderButton=findViewById(R.id.prDownloaderButton);
        okHttpDownloaderButton=findViewById(R.id.okHttpDownloaderButton);
        readOfflineButton=findViewById(R.id.readOfflineButton);
        islamiaDownloaderButton=findViewById(R.id.islamiaDownloaderButton);

        // On SDK levels above 33 this button is dimmed and disabled, so its click listener below
        // does not fire there.
        if (Build.VERSION.SDK_INT > 33) {
            islamiaDownloaderButton.setEnabled(false);
            islamiaDownloaderButton.setAlpha(0.5f);
        }


        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("image_url");
        title = intent.getStringExtra("book_title");
        String description = intent.getStringExtra("book_description");
        pdfUrl = intent.getStringExtra("book_pdf");
        titlecatagory = intent.getStringExtra("category_title");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }


        // Load the cover image using Picasso
        Picasso.get().load(imageUrl).into(bookThumbnail);


        bookTitle.setText(title);
        bookDescription.setText(description);


        // Initialize the favorite button based on the book status
        DatabaseHelper databaseHelper = new DatabaseHelper(SingleBookDetails.this);

        // Update the favorite button image based on whether the book is in favorites
        if (databaseHelper.isBookInFavorites(title)) {
            favoriteButton.setImageResource(R.drawable.svg_favourite_solid); // Solid favorite icon
        } else {
            favoriteButton.setImageResource(R.drawable.svg_favourite_border); // Border favorite icon
        }

        // For a title of "Fiqh", this gives "Fiqh.pdf", expected at filesDir/Fiqh/Fiqh.pdf.
        String bookFileName = title + ".pdf";

        // Sets downloadedFile, which the download and read-offline paths depend on, so it must
        // stay before those listeners can fire.
        checkFileStatus(title,bookFileName);



        onlineReadButton.setOnClickListener(v -> {
            Intent pdfintent = new Intent(SingleBookDetails.this, PdfViewerActivity.class);
            pdfintent.putExtra("pdf_url",pdfUrl);
            pdfintent.putExtra("pdf_title", title);
            startActivity(pdfintent);
        });


        normalDownloaderButton.setOnClickListener(v -> {

            // The limit is checked before the ad, but the count is raised only inside the
            // callback. If two downloads were already made, the increment makes it 3 and the toast
            // reads "3 out of" the maximum. The count rises even when the book already exists and
            // is just opened.
            if (DownloadLimitHelper.canDownloadBooks(SingleBookDetails.this)) {

                // Launch ad, then perform download action after ad closes
                AdHelper.showInterstitialOrLaunch(this, () -> {
                    DownloadLimitHelper.incrementDownloadCount(SingleBookDetails.this);
                    Toast.makeText(SingleBookDetails.this, "You have downloaded "
                            + DownloadLimitHelper.getDownloadCount(SingleBookDetails.this)
                            + " out of " + DownloadLimitHelper.MAX_DOWNLOADS + " books today."
                    , Toast.LENGTH_SHORT).show();
                    downloadImageAndStartDownload(title,bookFileName,pdfUrl, SingleNormalDownloadActivity.class);
                });

            } else {

                showDownloadLimitDialog();
            }

        });

        // Same flow as the normal downloader; only the target activity differs.
        prDownloaderButton.setOnClickListener(v -> {

            if (DownloadLimitHelper.canDownloadBooks(SingleBookDetails.this)) {

                // Launch ad, then perform download action after ad closes
                AdHelper.showInterstitialOrLaunch(this, () -> {
                    DownloadLimitHelper.incrementDownloadCount(SingleBookDetails.this);
                    Toast.makeText(SingleBookDetails.this, "You have downloaded "
                            + DownloadLimitHelper.getDownloadCount(SingleBookDetails.this)
                            + " out of " + DownloadLimitHelper.MAX_DOWNLOADS + " books today."
                            , Toast.LENGTH_SHORT).show();
                    downloadImageAndStartDownload(title,bookFileName,pdfUrl, SinglePRDownloaderActivity.class);
                });

            } else {

                showDownloadLimitDialog();
            }

        });

        // Same flow as the normal downloader, with the OkHttp-based target activity.
        okHttpDownloaderButton.setOnClickListener(v -> {

            if (DownloadLimitHelper.canDownloadBooks(SingleBookDetails.this)) {

                // Launch ad, then perform download action after ad closes
                AdHelper.showInterstitialOrLaunch(this, () -> {
                    DownloadLimitHelper.incrementDownloadCount(SingleBookDetails.this);
                    Toast.makeText(SingleBookDetails.this, "You have downloaded "
                            + DownloadLimitHelper.getDownloadCount(SingleBookDetails.this)
                            + " out of " + DownloadLimitHelper.MAX_DOWNLOADS + " books today."
                    , Toast.LENGTH_SHORT).show();
                    downloadImageAndStartDownload(title,bookFileName,pdfUrl, SingleOKHttpDownloaderActivity.class);
                });

            } else {

                showDownloadLimitDialog();
            }

        });

        // Same flow again, targeting the Islamia downloader. It is reachable only when the SDK
        // check above left the button enabled.
        islamiaDownloaderButton.setOnClickListener(v -> {

            if (DownloadLimitHelper.canDownloadBooks(SingleBookDetails.this)) {

                // Launch ad, then perform download action after ad closes
                AdHelper.showInterstitialOrLaunch(this, () -> {
                    DownloadLimitHelper.incrementDownloadCount(SingleBookDetails.this);
                    Toast.makeText(SingleBookDetails.this, "You have downloaded "
                            + DownloadLimitHelper.getDownloadCount(SingleBookDetails.this)
                            + " out of " + DownloadLimitHelper.MAX_DOWNLOADS + " books today."
                    , Toast.LENGTH_SHORT).show();
                    downloadImageAndStartDownload(title,bookFileName,pdfUrl, IslamiaDownloaderActivity.class);
                });

            } else {

                showDownloadLimitDialog();
            }

        });



        readOfflineButton.setOnClickListener(v -> {

            Intent pdfreader = new Intent(SingleBookDetails.this, PdfActivity.class);
            // The button is visible only when checkFileStatus found a readable PDF, so this path
            // pointed to a valid file at that time.
            pdfreader.putExtra("pdffile",downloadedFile.toString());
            pdfreader.putExtra("pdfname", title);
            startActivity(pdfreader);

        });



        // Set an OnClickListener on the favorite button
        favoriteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Save the book data to the database
                saveBookToFavorites();
            }
        });



    }


    /**
     * Not cancelable by tapping outside, so the positive button is the only way to close it.
     */
    private void showDownloadLimitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("প্রিয় ব্যবহারকারী")
                .setMessage("আপনার প্রতীক্ষা আমাদের কাছে অমূল্য। আজকের ডাউনলোড সীমা শেষ, তবে চিন্তা নেই — ঠিক ২৪ ঘণ্টা পর আবার নতুনভাবে শুরু করার সুযোগ মিলবে। ধন্যবাদ আপনার সহনশীলতার জন্য।")
                .setCancelable(false) // Prevent closing by tapping outside
                .setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    
    /**
     * Toggles favorite status. If the book is present it is removed, otherwise it is inserted. The
     * icon changes only when the database call reports success, so a failure leaves the icon and
     * the stored state in agreement.
     */
    private void saveBookToFavorites()
    {
        // The id is the title field, and the name is read from the same book_title extra, so id
        // and name are equal.
        String newBookId=title;
        String newBookName = getIntent().getStringExtra("book_title");
        String newBookImagePath = getIntent().getStringExtra("image_url");
        String newBookDescription = getIntent().getStringExtra("book_description");
        String newBookPDFPath = getIntent().getStringExtra("book_pdf");

        // Initialize the DatabaseHelper
        DatabaseHelper databaseHelper = new DatabaseHelper(SingleBookDetails.this);

        // Check if the book is already in the favorites
        if (databaseHelper.isBookInFavorites(newBookId)) {
            // If the book is already in favorites, remove it
            boolean isDeleted = databaseHelper.removeFavoriteBook(newBookId);
            if (isDeleted) {
                Toast.makeText(SingleBookDetails.this, "Book removed from favorites!", Toast.LENGTH_SHORT).show();
                // Update the favorite button icon
                favoriteButton.setImageResource(R.drawable.svg_favourite_border); // Set icon for unmarked favorite
            } else {
                Toast.makeText(SingleBookDetails.this, "Failed to remove book from favorites", Toast.LENGTH_SHORT).show();
            }
        } else {
            // If the book is not in favorites, add it
            boolean isInserted = databaseHelper.insertBook(newBookId, newBookName, newBookImagePath, newBookDescription, newBookPDFPath);
            if (isInserted) {
                Toast.makeText(SingleBookDetails.this, "Book added to favorites!", Toast.LENGTH_SHORT).show();
                // Update the favorite button icon
                favoriteButton.setImageResource(R.drawable.svg_favourite_solid); // Set solid icon for favorite
            } else {
                Toast.makeText(SingleBookDetails.this, "Failed to add book to favorites", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * downloadImage only enqueues a request and returns at once. The PDF check and the downloader
     * launch therefore do not wait for the cover to finish. The two backend posts are sent
     * whatever the file check decides, including when the existing PDF is just opened.
     */
    private void downloadImageAndStartDownload(String title, String bookFileName,  String pdfUrl, Class<?> targetActivity) {
        // Step 1: Download the image


        downloadImage(imageUrl, getFilesDir()+"/"+title,"cover_image.jpg");
        // Step 2: Check if the file exists and if it's valid
        checkFileAndDownload(title, bookFileName,  pdfUrl, targetActivity);


        saveBookDetailsInDatabase(titlecatagory,title);
        saveBookDetailsCategory(titlecatagory);
    }


    /**
     * The OkHttp callbacks run on a background thread. Every toast is therefore posted through
     * runOnUiThread.
     */
    private void downloadImage(String imageUrl, String folderPath, String imageName) {


        // Create an OkHttpClient instance
        OkHttpClient client = new OkHttpClient();

        // Build the request with the image URL
        Request request = new Request.Builder().url(imageUrl).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Log the error if the image download fails
                Log.e("Image Download", "Failed to download image: " + e.getMessage());
                runOnUiThread(() -> {
                    Toast.makeText(SingleBookDetails.this, "Failed to download image", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is shown to the user, then the body is closed before throwing
                // so the connection is released.
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> {
                        Toast.makeText(SingleBookDetails.this, "Failed to download image", Toast.LENGTH_SHORT).show();
                    });
                    // Throwing here makes OkHttp treat the call as failed; the user has already
                    // been told, and the unused body is closed first.
                    response.close();
                    throw new IOException("Failed to download image: " + response);
                }

                // Define the destination folder and file name
                File folder = new File(folderPath);
                File imageFile = new File(folder, imageName); // Use the provided imageName
                // The path check runs before any folder is created. A title that resolves outside
                // filesDir makes nothing on disk, and the body is closed before returning.
                if (!isInsideFilesDir(imageFile)) {
                    Log.e("Image Download", "Invalid image path for book");
                    response.close();
                    runOnUiThread(() -> {
                        Toast.makeText(SingleBookDetails.this, "Error saving image", Toast.LENGTH_SHORT).show();
                    });
                    return;
                }

                // The result of mkdirs is not checked. If the folder still does not exist, the
                // FileOutputStream constructor throws and the catch below shows the error toast.
                if (!folder.exists()) {
                    folder.mkdirs(); // Create the folder if it doesn't exist
                }

                // Save the image to the specified folder
                try (InputStream inputStream = response.body().byteStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {

                    // Copies in 2048-byte chunks until read returns -1. A 5000-byte image is
                    // written as 2048 + 2048 + 904 bytes.
                    byte[] buffer = new byte[2048];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                    runOnUiThread(() -> {
                        Toast.makeText(SingleBookDetails.this, "Image downloaded successfully", Toast.LENGTH_SHORT).show();

                    });

                } catch (Exception e) {

                    // Log the error if an exception occurs while saving the file
                    Log.e("Image Download", "Error saving image: " + e.getMessage());
                    runOnUiThread(() -> {
                        Toast.makeText(SingleBookDetails.this, "Error saving image", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }





    /**
     * The path is built and stored in the field before validation. Later steps therefore see the
     * same File even when the check below rejects it.
     */
    private void checkFileStatus(String title, String bookFileName) {

        File appSpecificDirectory = new File(getFilesDir(),title);

        // Create the file object in the app-specific directory
        downloadedFile = new File(appSpecificDirectory, bookFileName);

        // The field keeps the rejected path in this case. checkFileAndDownload repeats the check
        // before using it.
        if (!isInsideFilesDir(downloadedFile)) {
            downloadStatusTextView.setText("PDF not downloaded. Please download the book by clicking any of the buttons below.");
            readOfflineButton.setVisibility(View.GONE);
            return;
        }

        // Ensure the directory exists
        if (!appSpecificDirectory.exists()) {
            appSpecificDirectory.mkdirs(); // Create the directory if it doesn't exist
        }

        // The exists check comes first, so a missing file is not opened. The PDF check makes a
        // partial or corrupt file count as not downloaded.
        if (downloadedFile.exists() && isPdfFileValid(downloadedFile)) {
            // File exists and is valid, set the UI to indicate download status
            downloadStatusTextView.setText("Book downloaded. You can read it offline.");
            readOfflineButton.setVisibility(View.VISIBLE);
        } else {
            downloadStatusTextView.setText("PDF not downloaded. Please download the book by clicking any of the buttons below.");
            readOfflineButton.setVisibility(View.GONE);
        }
    }


    /**
     * The test uses the downloadedFile field, not the bookFileName argument, which is only
     * forwarded to the downloader.
     */
    private void checkFileAndDownload(String title,String bookFileName,String pdfUrl, Class<?> targetActivity) {

        if (!isInsideFilesDir(downloadedFile)) {
            Toast.makeText(SingleBookDetails.this, "Invalid book file name", Toast.LENGTH_SHORT).show();
            return;
        }


        // A valid local copy is opened in the reader instead of downloading again.
        if (downloadedFile.exists() && isPdfFileValid(downloadedFile)) {
            // File exists and is valid, open it instead of downloading again
            Toast.makeText(SingleBookDetails.this, "File Exists and is Valid", Toast.LENGTH_SHORT).show();

            Intent pdfreader = new Intent(SingleBookDetails.this, PdfActivity.class);
            pdfreader.putExtra("pdffile",downloadedFile.toString());
            pdfreader.putExtra("pdfname", title);
            startActivity(pdfreader);


        } else {
            // File does not exist or is not valid, start downloading
            Toast.makeText(SingleBookDetails.this, "File does not exist or is invalid, downloading...", Toast.LENGTH_SHORT).show();
            // getParent() gives filesDir/title, which the downloader receives as its folder path.
            downloadFile(title, bookFileName,  pdfUrl, downloadedFile.getParent(), targetActivity);
        }
    }





    /**
     * Only starts the chosen downloader activity. The four extras are its whole input: book name,
     * file name, URL and target folder.
     */
    private void downloadFile(String title,String bookFileName,String pdfUrl,String mainfoldername, Class<?> targetActivity) {


        Intent activityintent = new Intent(SingleBookDetails.this, targetActivity);

        Bundle extras = new Bundle();
        extras.putString("EXTRA_BOOK_NAME", title);
        extras.putString("EXTRA_FILE_NAME", bookFileName);
        extras.putString("EXTRA_BOOK_URL", pdfUrl);
        extras.putString("EXTRA_FOLDER_PATH", mainfoldername);
        activityintent.putExtras(extras);

        startActivity(activityintent);



    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. The separator is appended,
     * so filesDir itself and a sibling such as "files2" do not match, while filesDir/Book/Book.pdf
     * does. An IOException counts as outside.
     */
    private boolean isInsideFilesDir(File file) {
        try {
            String base = getFilesDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A file counts as valid only if it opens read-only and PdfRenderer accepts it. A missing file
     * throws FileNotFoundException, an IOException. Malformed content throws IOException, and a
     * password-protected PDF throws SecurityException. All of these fall through to false.
     */
    private boolean isPdfFileValid(File file) {
        // Try to create a ParcelFileDescriptor object for the file
        try (ParcelFileDescriptor parcelFileDescriptor =
                     ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            if (parcelFileDescriptor != null) {
                // Try to create a PdfRenderer object with the file
                PdfRenderer renderer = new PdfRenderer(parcelFileDescriptor);
                renderer.close(); // Close the renderer to release resources
                parcelFileDescriptor.close();
                return true; // PDF file is valid
            }
        } catch (IOException | SecurityException e) {
            // PDF file is broken, or locked by a password
        }
        return false;
    }


    /**
     * Posts the category and title to the backend without waiting. Neither the response nor a
     * failure changes anything in the app.
     */
    private void saveBookDetailsInDatabase(String categoryTitle, String title) {
        // Create Retrofit client with the base URL of the backend
        ApiService apiService = RetrofitClient.getClient("https://books-api.example/").create(ApiService.class);

        // Create a BookDetails object containing the data
        BookDetails bookDetails = new BookDetails(categoryTitle, title);

        // Make the API call to save the book details; the result is ignored
        retrofit2.Call<ResponseBody> call = apiService.saveBookDetails(bookDetails);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Posts only the category. Retrofit on Android calls these callbacks on the main thread, so
     * the toasts need no runOnUiThread. The application context keeps them valid after the
     * activity closes. Network failures are silent.
     */
    private void saveBookDetailsCategory(String title) {
        // Create Retrofit client with the base URL of the backend
        ApiService apiService = RetrofitClient.getClient("https://books-api.example/").create(ApiService.class);

        // Create a BookDetails object containing the category
        BookDetails bookDetails = new BookDetails(title);

        // Make the API call to save the category details
        retrofit2.Call<ResponseBody> call = apiService.saveCatagoryDetails(bookDetails);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Category details saved!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Category to save book details", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

            }
        });
    }





}
