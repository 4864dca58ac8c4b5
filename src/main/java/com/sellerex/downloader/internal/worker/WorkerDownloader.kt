/*
 * Starts the ControllerWorker as unique work named after its class: nothing happens while an
 * instance is running, and otherwise a fresh one-time request with linear ten-minute backoff is
 * enqueued.
 */
package com.sellerex.downloader.internal.worker

import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sellerex.downloader.internal.utils.debug
import com.sellerex.downloader.internal.utils.onlyName
import java.util.concurrent.TimeUnit

internal object WorkerDownloader {

    fun enqueueWorker(
        workManager: WorkManager
    ) {
        val uniqueWorkName = ControllerWorker::class.java.name
        // get() blocks the calling thread until WorkManager returns the work infos for this unique
        // name.
        val workInfo =
            workManager.getWorkInfosForUniqueWork(uniqueWorkName).get()
        val runningWorker = workInfo.find { it.state == WorkInfo.State.RUNNING }
        val available = runningWorker != null
        if (available) {
            return
        }
        // An enqueued instance is replaced by the new request; otherwise KEEP applies, which
        // leaves any other unfinished work under this name in place.
        val enqueuedWorker = workInfo.find { it.state == WorkInfo.State.ENQUEUED }
        val enqueued = enqueuedWorker != null
        val workerWork =
            OneTimeWorkRequest.Builder(ControllerWorker::class.java)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    10,
                    TimeUnit.MINUTES
                )
                .build()

        workManager.enqueueUniqueWork(
            uniqueWorkName,
            if (enqueued) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
            workerWork
        )
        debug(this::class.onlyName(), "Controller Worker Enqueued - Running $available, enqueued $enqueued")
    }
}
