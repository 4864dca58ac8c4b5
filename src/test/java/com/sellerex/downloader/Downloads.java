package com.sellerex.downloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.room.RoomDatabase;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.sellerex.downloader.internal.di.DownloadScope;
import com.sellerex.downloader.internal.worker.DownloadWorker;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test host for the download library. The library keeps one downloader, database and WorkManager
 * per process, while a test process runs many apps one after another: each test gets a fresh
 * downloader over the test WorkManager (real executors, constraints met on demand) and an empty
 * table. Host setup only, no library behaviour.
 */
public final class Downloads {

    /**
     * Both statics are cleared first, so Init builds a new downloader and scope over the test
     * WorkManager set up below.
     */
    public static IslamiaDownloader fresh(Context context) throws Exception {
        set(IslamiaDownloader.Companion.class, "downloader", null);
        set(DownloadScope.class, "workManager", null);
        // Workers run on real background threads, so callers must poll with await rather than
        // expect work to finish synchronously.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, new Configuration.Builder().build(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        IslamiaDownloader.Init(context, null);
        // These field names must match the library's private fields; "__db" is the database field
        // of the Room-generated DAO.
        Object dao = get(DownloadScope.class, null, "downloadDao");
        RoomDatabase db = (RoomDatabase) get(dao.getClass(), dao, "__db");
        // Room refuses database access on the main thread, which is the test thread here, so the
        // tables are cleared on a separate thread that this one joins.
        Thread clear = new Thread(db::clearAllTables);
        clear.start();
        clear.join();
        return IslamiaDownloader.getInstance();
    }

    /** Stops the downloader's work, so nothing of this test runs into the next. */
    public static void stop() throws Exception {
        IslamiaDownloader.getInstance().release();
    }

    /** Waits up to 15 s for done, letting queued downloads start when start is true. */
    public static void await(Context context, boolean start, Condition done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (start) {
                for (WorkInfo info : downloadWork(context)) {
                    if (info.getState() == WorkInfo.State.ENQUEUED) {
                        // The test WorkManager holds enqueued work until its constraints are
                        // marked met.
                        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
                    }
                }
            }
            Thread.sleep(20);
            // Delivers main-thread callbacks such as LiveData updates between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    public static List<WorkInfo> downloadWork(Context context) throws Exception {
        return WorkManager.getInstance(context).getWorkInfosByTag(DownloadWorker.class.getName()).get();
    }

    private static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Static fields only, since the target is null.
        field.set(null, value);
    }
}
