package com.lorranor.qawmibook.downloading;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lorranor.qawmibook.DownloadService;
import com.sellerex.downloader.internal.worker.DownloadWorker;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.Admob;
import com.lorranor.qawmibook.reading.PdfActivity;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.sellerex.downloader.DownloadRequest;
import com.sellerex.downloader.IslamiaDownload;
import com.sellerex.downloader.IslamiaDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * Creates the book folder, starts DownloadService and an IslamiaDownloader request, follows
 * progress through LiveData and opens the PDF on completion.
 */
public class IslamiaDownloaderActivity extends AppCompatActivity {

    private static final int REQUEST_WRITE_STORAGE = 112;
    private static final String KEY_DOWNLOAD_IDS = "downloadIds";

    private IslamiaDownloader downloader;

    private TextView statusTextView;
    private TextView fileSizeTextView;
    private TextView downloadedSizeTextView;
    private TextView progressPercentageTextView;
    private Button pauseButton;
    private Button resumeButton;
    private Button cancelButton;
    private Button retryButton;
    private ProgressBar progressBar;

    private long totalFileSize = 0L;    // Total file size in bytes
    private long downloadedSize = 0L;   // Downloaded size in bytes

    // Variables to store intent extras
    private String bookName="";
    private String fileName="";
    private String bookUrl="";
    private String folderPath ="";
    private String downloadId ="";  // Unique identifier for the download
    // Every download this screen started, a retry adding one; all are removed when it goes
    private ArrayList<String> downloadIds = new ArrayList<>();
    private LiveData<IslamiaDownload> liveData;  // Progress of the current download

    private IslamiaDownload currentDownload;  // To hold the current download

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_islamia_downloader);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // These extras may be null; a missing bookName is taken as empty, so the book folder is
        // internal storage itself.
        bookName = getIntent().getStringExtra("EXTRA_BOOK_NAME");
        if (bookName == null) bookName = "";
        fileName = getIntent().getStringExtra("EXTRA_FILE_NAME");
        bookUrl = getIntent().getStringExtra("EXTRA_BOOK_URL");
        // A screen recreated by a configuration change follows the downloads it already started.
        if (savedInstanceState != null) downloadIds = savedInstanceState.getStringArrayList(KEY_DOWNLOAD_IDS);

        // Order matters: views must exist before initializeDownloader writes errors to
        // statusTextView, and folderPath must be set before startDownload.
        initViews();               // Initialize UI components
        initializeDownloader();    // Initialize Downloader
        extractIntentData();       // Prepare the book directory
        setupButtonListeners();    // Set up button click listeners
        startDownload();           // Start the download
        loadNativeAd();

        // Enqueue the WorkManager task
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DownloadWorker.class).build();
        WorkManager.getInstance(this).enqueue(workRequest);
    }

    private void loadNativeAd() {

        String unitID=Admob.getPref(Admob.native1,this);
        AdLoader adLoader = new AdLoader.Builder(this, unitID)
                .forNativeAd(nativeAd -> {
                    TemplateView templateView = findViewById(R.id.my_template);
                    NativeTemplateStyle style = new NativeTemplateStyle.Builder().build();
                    templateView.setStyles(style);
                    templateView.setNativeAd(nativeAd);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // Initialize UI components by finding views by their IDs
    private void initViews() {
        statusTextView = findViewById(R.id.statusTv);
        progressBar = findViewById(R.id.simpleProgressBar);
        fileSizeTextView = findViewById(R.id.fileSizeTv);
        downloadedSizeTextView = findViewById(R.id.downloadedSizeTv);
        progressPercentageTextView = findViewById(R.id.progressPercentageTv);
        pauseButton = findViewById(R.id.pauseButton);
        resumeButton = findViewById(R.id.resumeButton);
        cancelButton = findViewById(R.id.cancelButton);
        retryButton = findViewById(R.id.retryButton);  // Initialize retry button
    }

    // Initialize the Downloader instance and handle any exceptions
    private void initializeDownloader() {
        try {
            downloader = IslamiaDownloader.getInstance();
            Log.d("Downloader", "Downloader retrieved successfully");
        } catch (Exception e) {
            e.printStackTrace();
            statusTextView.setText("Downloader Initialization Failed");
            disableButtons();
        }
    }

    // Point folderPath at internal storage and create the book directory there
    private void extractIntentData() {
        // Sets folderPath to internal storage for the directory setup; startDownload later
        // sets it to the book folder made here.
        folderPath = getFilesDir().getAbsolutePath();

        // Create new directory under internal storage if it doesn't exist
        File newDirectory = new File(folderPath, bookName);
        if (!newDirectory.exists()) {
            boolean isDirectoryCreated = newDirectory.mkdirs();  // Create the directory

            if (isDirectoryCreated) {
                // Directory created successfully
                Log.d("Directory Creation", "Directory named " + bookName + " created successfully.");
            } else {
                // Failed to create the directory
                Log.d("Directory Creation", "Failed to create directory named " + bookName);
            }
        } else {
            Log.d("Directory Creation", "Directory already exists: " + bookName);
        }

        Log.d("Directory Path", "Directory path: " + newDirectory.getAbsolutePath());
    }


// Configure listeners for control buttons
    private void setupButtonListeners() {
        // Pause Button Listener
        pauseButton.setOnClickListener(v -> {
            // downloadId stays empty until startDownload reaches generateDownloadId, so the
            // buttons do nothing before that.
            if (!downloadId.isEmpty()) {
                downloader.pause(downloadId);
                Log.d("DownloadUI", "Paused download with ID: " + downloadId);
            }
        });

        // Resume Button Listener
        resumeButton.setOnClickListener(view -> {
            if (!downloadId.isEmpty()) {
                downloader.resume(downloadId);
                Log.d("DownloadUI", "Resumed download with ID: " + downloadId);
            }
        });

        // Cancel Button Listener
        cancelButton.setOnClickListener(view -> {
            if (!downloadId.isEmpty()) {
                downloader.remove(downloadId);
                Log.d("DownloadUI", "Canceled download with ID: " + downloadId);
                resetUI();
            }
        });

        // Retry Button Listener
        retryButton.setOnClickListener(view -> {
            retryButton.setVisibility(View.GONE);
            statusTextView.setText("Retrying...");
            resetProgress();
            // Each retry creates a new ID and a new request; the failed download is no longer
            // followed, and goes with the others when the screen does.
            liveData.removeObservers(this);
            startDownload();
            Log.d("DownloadUI", "Retrying download with ID: " + downloadId);
        });
    }

    // Initialize and start the download using the provided URL and file path
    private void startDownload() {
        try {
            // The directory named `bookName` inside internal storage, as extractIntentData made it
            File bookNameDir = new File(getFilesDir(), bookName);

            Log.d("DownloadUI", "Download folder path: " + bookNameDir.getAbsolutePath());

            // Ensure the directory exists, create it if it doesn't
            if (!bookNameDir.exists()) {
                boolean dirCreated = bookNameDir.mkdirs();
                if (!dirCreated) {
                    Log.e("DownloadUI", "Failed to create download directory: " + bookNameDir.getAbsolutePath());
                    statusTextView.setText("Failed to create directory for downloads.");
                    return;
                } else {
                    Log.d("DownloadUI", "Download directory created successfully.");
                }
            }

            // The service, the downloader and the reader all use the book folder
            folderPath = bookNameDir.getAbsolutePath();

            String absolutePath = new File(bookNameDir, fileName).getAbsolutePath();
            Intent serviceIntent = new Intent(this, DownloadService.class);
            serviceIntent.putExtra("DOWNLOAD_URL", bookUrl);
            serviceIntent.putExtra("EXTRA_FILE_PATH", absolutePath);
            // A screen recreated by a configuration change follows its last download instead
            boolean isNew = downloadIds.isEmpty() || !downloadId.isEmpty();
            if (isNew) ContextCompat.startForegroundService(this, serviceIntent);

            // Unique ID for this download
            downloadId = isNew ? generateDownloadId() : downloadIds.get(downloadIds.size() - 1);
            if (isNew) downloadIds.add(downloadId);

            // Build the DownloadRequest
            DownloadRequest downloadRequest = new DownloadRequest.Builder(bookUrl, folderPath)
                    .setName(fileName)
                    .setId(downloadId)
                    .build();

            // Initiate download
            if (isNew) downloader.add(downloadRequest);

            // Observe the download's progress
            liveData = downloader.getDownloadLiveData(downloadId);
            // Observing with this activity ties updates to its lifecycle; null emissions are
            // ignored.
            liveData.observe(this, new Observer<IslamiaDownload>() {
                @Override
                public void onChanged(IslamiaDownload download) {
                    if (download != null) {
                        currentDownload = download;
                        updateDownloadUI(download);
                        handleDownloadStatus(download);
                    }
                }
            });

            Log.d("DownloadUI", "Download started with ID: " + downloadId + " and folder: " + folderPath);

        } catch (Exception e) {
            Log.e("DownloadUI", "Failed to start download: " + e.getMessage());
            statusTextView.setText("Download failed to start.");
            disableButtons();
        }
    }


    // Generate a unique ID for each download session
    private String generateDownloadId() {
        return UUID.randomUUID().toString();  // Use UUID to ensure uniqueness
    }

    // Update the download progress and other relevant UI elements
    private void updateDownloadUI(IslamiaDownload download) {
        if (download == null) {
            Log.e("DownloadUI", "Download object is null.");
            return;
        }

        // Sizes are in bytes; a total of 0 or less stops the UI update before the division below.
        totalFileSize = download.getTotalSize();
        downloadedSize = download.getDownloadedFromTotal();

        // Validate total file size
        if (totalFileSize <= 0) {
            Log.e("DownloadUI", "Total file size is invalid: " + totalFileSize);
            statusTextView.setText("Download failed: Invalid file size.");
            return;
        }

        // Update file size and download progress UI
        String readableDownloadedSize = getReadableFileSize(downloadedSize);
        String readableTotalSize = getReadableFileSize(totalFileSize);
        fileSizeTextView.setText(String.format("Size: %s / %s", readableDownloadedSize, readableTotalSize));

        // Update progress bar
        progressBar.setMax((int) totalFileSize);
        progressBar.setProgress((int) downloadedSize);

        // Calculate and display progress percentage
        int progressPercentage = (int) ((downloadedSize * 100) / totalFileSize);
        progressPercentageTextView.setText(String.format("Download Progress: %d%%", progressPercentage));
        downloadedSizeTextView.setText(bookName);
        // Log for debugging purposes
        Log.d("DownloadUI", String.format("Current Status: %s, Downloaded: %d, Total: %d, Progress: %d%%",
                download.getCurrentStatus(), downloadedSize, totalFileSize, progressPercentage));
    }

    // Convert file size from bytes to a human-readable format
    private String getReadableFileSize(long size) {
        if (size <= 0) return "0 B";
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        // Picks the 1024-based unit; example: 1536000 gives log1024 ≈ 2.04, so 1.46 MB. Sizes of
        // 1024^5 or more would index past "TB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return String.format(Locale.getDefault(), "%.2f %s",
                size / Math.pow(1024, digitGroups), units[digitGroups]);
    }

    // Handle different download statuses
    private void handleDownloadStatus(IslamiaDownload download) {
        switch (download.getCurrentStatus()) {
            case DOWNLOADING:
                statusTextView.setText("Downloading...");
                togglePauseResumeButtons(true);
                break;
            case PAUSED:
                statusTextView.setText("Paused");
                togglePauseResumeButtons(false);
                break;
            case COMPLETE:
                statusTextView.setText("Download Complete");
                // Opens folderPath/fileName, the location passed to the downloader; openPdf
                // finishes this activity.
                openPdf(new File(folderPath, fileName).getAbsolutePath());
                disableControlButtons();
                break;
            case ERROR:
                statusTextView.setText("Error occurred");
                Log.e("DownloadUI", "Download ID: " + download.getId() + " has encountered an error.");
                retryButton.setVisibility(View.VISIBLE);
                disableControlButtons();
                break;
            case QUEUE:
                // Queued while another book downloads; control buttons are hidden until the status
                // changes.
                statusTextView.setText("অপেক্ষা করুন আরেকটি বই ডাউনলোড হচ্ছে, ওই বইটি ডাউনলোড শেষ হলে এই বইটি ডাউনলোড শুরু হবে");
                disableControlButtons();
                break;
            case NONE:
                statusTextView.setText("Idle");
                disableControlButtons();
                break;
        }
    }

    private void openPdf(String pdfPath) {
        Intent intent = new Intent(this, PdfActivity.class);
        intent.putExtra("pdffile", pdfPath);
        intent.putExtra("pdfname", bookName);
        startActivity(intent);
        finish();
    }

    // Reset progress UI elements to default initial state
    private void resetProgress() {
        progressBar.setProgress(0);
        fileSizeTextView.setText("Size: 0 B / 0 B");
        downloadedSizeTextView.setText("0 B");
        progressPercentageTextView.setText("Download Progress: 0%");
        statusTextView.setText("Starting Download...");
    }

    // Completely reset the UI to initial state after cancellation
    private void resetUI() {
        resetProgress();
        disableControlButtons();
    }

    // Disable control buttons when download completes or is canceled
    private void disableControlButtons() {
        pauseButton.setVisibility(View.GONE);
        resumeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    // Disable all control and retry buttons
    private void disableButtons() {
        pauseButton.setEnabled(false);
        resumeButton.setEnabled(false);
        cancelButton.setEnabled(false);
        retryButton.setEnabled(false);
    }

    // Toggle visibility of pause and resume buttons based on the download state
    private void togglePauseResumeButtons(boolean isDownloading) {
        if (isDownloading) {
            // While downloading both pause and resume stay hidden; only the paused state shows
            // resume.
            pauseButton.setVisibility(View.GONE);
            resumeButton.setVisibility(View.GONE);
        } else {
            pauseButton.setVisibility(View.GONE);
            resumeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_DOWNLOAD_IDS, downloadIds);
    }

    // Remove the downloads from the downloader when the activity is destroyed
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes them when the activity goes for good, as after openPdf calls finish(); a
        // configuration change keeps them for the recreated activity.
        if (!downloadIds.isEmpty() && !isChangingConfigurations()) {
            downloader.removeByList(downloadIds);
            Log.d("DownloadUI", "Removed downloads with IDs: " + downloadIds);
        }
    }
}
