package com.sellerex.downloader;

import static com.sellerex.downloader.IslamiaDownload.DownloadStatus.COMPLETE;
import static com.sellerex.downloader.IslamiaDownload.DownloadStatus.DOWNLOADING;
import static com.sellerex.downloader.IslamiaDownload.DownloadStatus.PAUSED;
import static com.sellerex.downloader.IslamiaDownload.DownloadStatus.QUEUE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lorranor.qawmibook.host.Backend;
import com.sellerex.downloader.internal.worker.ControllerWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

@RunWith(RobolectricTestRunner.class)
public class IslamiaDownloaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(app.getFilesDir(), "books");
    private byte[] pdf;
    private Backend backend;
    private IslamiaDownloader downloader;

    @Before
    public void setUp() throws Exception {
        pdf = Files.readAllBytes(new File("stubs/data/files/book.pdf").toPath());
        folder.mkdirs();
        backend = Backend.start();
        downloader = Downloads.fresh(app);
    }

    @After
    public void tearDown() throws Exception {
        Downloads.stop();
        backend.shutdown();
    }

    @Test
    public void resumesFromAPartialTempFile() throws Exception {
        // The temp file is "." plus the name without its extension, holding the first 500 bytes.
        // If the library asks for "bytes=500-", Backend.file answers 206 with the rest, and the
        // finished file must still equal the whole PDF.
        Files.write(new File(folder, ".book").toPath(), Arrays.copyOf(pdf, 500));
        add("r", "book.pdf");
        File target = new File(folder, "book.pdf");
        Downloads.await(app, true, target::exists);
        assertArrayEquals(pdf, Files.readAllBytes(target.toPath()));
        assertFalse(new File(folder, ".book").exists());
    }

    @Test
    public void nameConflictKeepsTheOldFile() throws Exception {
        File old = new File(folder, "my_book.pdf");
        Files.write(old.toPath(), "old".getBytes());
        add("c", "my_book.pdf");
        File renamed = new File(folder, "my_book_1.pdf");
        Downloads.await(app, true, renamed::exists);
        assertArrayEquals(pdf, Files.readAllBytes(renamed.toPath()));
        assertEquals("old", new String(Files.readAllBytes(old.toPath())));
        assertEquals("my_book_1.pdf", downloader.getDownloadList().get(0).getName());
    }

    @Test
    public void listsFollowTheDownloadsUntilRemovedAndReleased() throws Exception {
        add("a", "a.pdf");
        add("b", "b.pdf");
        // With start=false the queued work is never let run, so both downloads are seen in QUEUE
        // and none complete.
        Downloads.await(app, false, () -> downloader.getDownloadList(QUEUE).size() == 2);
        assertTrue(downloader.getDownloadList(COMPLETE).isEmpty());
        assertTrue(downloader.isRunning());
        LiveData<List<IslamiaDownload>> done = downloader.getDownloadListAsLiveData(COMPLETE);
        // A LiveData updates its value only while it has an active observer; the empty observer
        // keeps it active so getValue can be polled below.
        done.observeForever(list -> { });

        Downloads.await(app, true, () -> done.getValue() != null && done.getValue().size() == 2);
        assertEquals(2, downloader.getDownloadList().size());
        // With the argument 1, only one of the two completed downloads is expected in the list.
        assertEquals(1, first(downloader.getDownloadListAsFlow(1)).size());
        assertEquals(2, first(downloader.getDownloadListAsFlow(null, COMPLETE)).size());
        IslamiaDownload a = first(downloader.getDownloadFlow("a"));
        assertEquals(COMPLETE, a.getCurrentStatus());
        assertEquals(pdf.length, a.getTotalSize());
        assertEquals(100, a.getProgress());

        // Removal, like removeAll and release below, is checked by polling rather than at once.
        downloader.removeByList(Collections.singletonList("a"));
        Downloads.await(app, false, () -> downloader.getDownloadList().size() == 1);
        assertEquals("b", downloader.getDownloadList().get(0).getId());
        downloader.removeAll();
        Downloads.await(app, false, () -> first(downloader.getDownloadListAsFlow(null)).isEmpty());
        downloader.release();
        Downloads.await(app, false, () -> !downloader.isRunning());
    }

    @Test
    public void pauseWhileDownloadingStaysPausedAndResumeCompletesTheFile() throws Exception {
        // Sending 100 bytes every 100 ms keeps the download unfinished long enough to pause it
        // midway.
        backend.sendFilesSlowly();
        add("p", "book.pdf");
        // Progress above 0 shows bytes have arrived, so the pause hits a transfer that has already
        // started.
        Downloads.await(app, true, () -> status("p") == DOWNLOADING && first(downloader.getDownloadFlow("p")).getProgress() > 0);
        downloader.pause("p");
        Downloads.await(app, false, () -> Downloads.downloadWork(app).stream().anyMatch(w -> w.getState() == WorkInfo.State.CANCELLED));
        // The wait checks that nothing restarts or completes the download after its worker is
        // cancelled.
        Thread.sleep(1500);
        assertEquals(PAUSED, status("p"));

        downloader.resume("p");
        File target = new File(folder, "book.pdf");
        Downloads.await(app, true, target::exists);
        assertArrayEquals(pdf, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void queueStartsOldestFirstOneAtATime() throws Exception {
        // Slow files keep "a" downloading long enough that "b" could start alongside it if the
        // queue allowed that.
        backend.sendFilesSlowly();
        add("a", "a.pdf");
        Downloads.await(app, false, () -> status("a") == QUEUE);
        add("b", "b.pdf");
        Downloads.await(app, false, () -> status("b") == QUEUE);
        // The check inside the condition runs on every poll, so whenever "b" is seen past QUEUE,
        // "a" must already be COMPLETE.
        Downloads.await(app, true, () -> {
            IslamiaDownload.DownloadStatus b = status("b");
            if (b != QUEUE) assertEquals("b started before a finished", COMPLETE, status("a"));
            return b == COMPLETE;
        });
    }

    @Test
    public void newControllerDoesNotActOnEventsAnEarlierOneHandled() throws Exception {
        add("a", "a.pdf");
        Downloads.await(app, true, () -> status("a") == COMPLETE);
        // what the notification's cancel action does
        WorkManager.getInstance(app).cancelUniqueWork(ControllerWorker.class.getName());
        Downloads.await(app, false, () -> !downloader.isRunning());
        // Adding "b" brings up a new controller. If it redid "a", the conflict rule would write
        // "a_1.pdf" and the list would no longer hold exactly two entries.
        add("b", "b.pdf");
        Downloads.await(app, true, () -> status("b") == COMPLETE);
        assertEquals(2, downloader.getDownloadList().size());
        assertFalse(new File(folder, "a_1.pdf").exists());
    }

    private IslamiaDownload.DownloadStatus status(String tag) throws InterruptedException {
        IslamiaDownload download = first(downloader.getDownloadFlow(tag));
        // A null from the Flow, meaning no record for the tag, gives a null status.
        return download == null ? null : download.getCurrentStatus();
    }

    private void add(String id, String name) {
        // Every request fetches the same book.pdf from the backend; only the id and the file name
        // it is saved under differ.
        downloader.add(new DownloadRequest.Builder(backend.fileUrl("book.pdf"), folder.getPath())
                .setId(id).setName(name).build());
    }

    @SuppressWarnings("unchecked")
    private static <T> T first(Flow<T> flow) throws InterruptedException {
        // runBlocking blocks the calling test thread until FlowKt.first suspends and returns the
        // first emitted value. Java sees the result as Object, hence the unchecked cast.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.first(flow, (Continuation<? super T>) continuation));
    }
}
