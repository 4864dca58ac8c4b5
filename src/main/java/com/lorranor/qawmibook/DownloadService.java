/*
 * Runs queued file downloads in a foreground service: onStartCommand checks each start's extras
 * and posts a task to one worker thread. That task streams the response into a .part file through
 * download and updates one shared notification whenever the percentage changes. The notification
 * manager set in onCreate and NOTIFICATION_ID are used from both the main thread and the worker.
 * Each task ends with stopSelf for its own start id, so the service stays up while later starts
 * are still waiting.
 */
package com.lorranor.qawmibook;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Foreground service that downloads DOWNLOAD_URL to EXTRA_FILE_PATH while showing a progress
 * notification. The file is written beside the target and renamed when complete, so the target
 * only ever holds a whole file. Each start is downloaded in turn; the service stops after the last.
 */
public class DownloadService extends Service {

    /**
     * Created in onCreate before any notification is built; on Android O and later a notification
     * posted to a channel that does not exist is not shown.
     */
    private static final String CHANNEL_ID = "book_download_service";
    /**
     * The one id used for the foreground notification and every later update, so each notify
     * replaces the previous entry instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 4101;

    /**
     * One worker thread, so downloads run one at a time in the order the starts arrive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating the same channel again leaves it unchanged, so
        // every onCreate can call this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "Book downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service without one; both values then
        // stay null and this start ends below.
        String url = intent != null ? intent.getStringExtra("DOWNLOAD_URL") : null;
        String filePath = intent != null ? intent.getStringExtra("EXTRA_FILE_PATH") : null;
        String name = filePath != null ? new File(filePath).getName() : "";

        // A foreground service must call startForeground soon after it is started, even when
        // there is nothing to download.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(name, "Downloading...", 0),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC : 0);

        // stopSelf(startId) stops the service only if no later start has arrived, so a start with
        // bad extras does not cut off downloads still queued.
        if (url == null || filePath == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        executor.execute(() -> {
            boolean done = download(url, new File(filePath));
            // Leaves the final state in the same notification: the bar at 100 on success, 0 on
            // failure.
            notificationManager.notify(NOTIFICATION_ID,
                    buildNotification(name, done ? "Download complete" : "Download failed", done ? 100 : 0));
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    private boolean download(String url, File target) {
        File partFile = new File(target.getPath() + ".part");
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and with it the body and the connection, on
        // every return and exception.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.e("DownloadService", "Download failed: " + response.code());
                return false;
            }
            File folder = target.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            // -1 when the server sends no length; progress then stays at 0 for the whole download.
            long total = body.contentLength();
            long downloaded = 0;
            int lastProgress = -1;
            try (InputStream inputStream = body.byteStream();
                 FileOutputStream outputStream = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    downloaded += bytesRead;
                    // Example: total 2,000,000 and downloaded 500,000 give 25; the multiplication
                    // is done in long, so large files do not overflow.
                    int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    // Posting only when the whole percent changes keeps it to at most 101 updates
                    // instead of one per 8 KB buffer.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        notificationManager.notify(NOTIFICATION_ID,
                                buildNotification(target.getName(), "Downloading...", progress));
                    }
                }
            }
            return partFile.renameTo(target);
        } catch (Exception e) {
            Log.e("DownloadService", "Download failed: " + e.getMessage());
            // Removes whatever was written, so a failed run leaves no .part beside the target.
            partFile.delete();
            return false;
        }
    }

    private Notification buildNotification(String name, String text, int progress) {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(name)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, false)
                .build();
    }

    @Override
    public void onDestroy() {
        // Interrupts the running download and drops queued ones; their final notify and stopSelf
        // do not run.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
