package com.sellerex.downloader

import android.content.Context
import androidx.lifecycle.LiveData
import com.sellerex.downloader.IslamiaDownload.DownloadStatus
import com.sellerex.downloader.internal.Downloader
import com.sellerex.downloader.internal.di.DownloadScope
import com.sellerex.downloader.internal.utils.DownloadNotInitializeException
import kotlinx.coroutines.flow.Flow

interface IslamiaDownloader {

    /**
     * Add a download request
     * */
    fun add(downloadRequest: DownloadRequest) : IslamiaDownloader

    /**
     * Remove a download request
     * */
    fun remove(tag: String): IslamiaDownloader

    /**
     * Remove a list of download requests
     * */
    fun removeByList(tags: List<String>): IslamiaDownloader

    /**
     * Remove all download requests
     * */
    fun removeAll(): IslamiaDownloader

    /**
     * Pause a download request
     * */
    fun pause(tag: String) : IslamiaDownloader

    /**
     * Resume a download request
     * */
    fun resume(tag: String): IslamiaDownloader

    /**
     * Get download status flow by tag
     * */
    fun getDownloadFlow(tag: String): Flow<IslamiaDownload?>

    /**
     * Get download status live data by tag
     * */
    fun getDownloadLiveData(tag: String): LiveData<IslamiaDownload?>

    /**
     *
     * Get download list as a list
     * */
    @Throws(InterruptedException::class)
    fun getDownloadList(): List<IslamiaDownload>

    /**
     *
     * Get download list as a flow
     * */
    fun getDownloadListAsFlow(limit: Int? = null): Flow<List<IslamiaDownload>>

    /**
     *
     * Get download list as a live data
     * */
    fun getDownloadListAsLiveData(): LiveData<List<IslamiaDownload>>

    /**
     *
     * Get download list as a list limited by Download status filters
     * */
    @Throws(InterruptedException::class)
    fun getDownloadList(vararg filters: DownloadStatus): List<IslamiaDownload>

    /**
     *
     * Get download list as a flow limited by Download status filters
     * */
    fun getDownloadListAsFlow(limit: Int? = null,vararg filters: DownloadStatus): Flow<List<IslamiaDownload>>

    /**
     *
     * Get download list as a live data limited by Download status filters
     * */
    fun getDownloadListAsLiveData(vararg filters: DownloadStatus): LiveData<List<IslamiaDownload>>

    /**
     * Check if any download works is running
     * */
    val isRunning : Boolean

    /**
     * Release islamia downloader
     * */
    fun release()



    companion object {

        @Volatile
        private lateinit var downloader: IslamiaDownloader

        @JvmStatic
        fun Init(context: Context, configuration: IslamiaConfiguration? = null) {
            // Double-checked locking: the volatile field gives a cheap unsynchronized check, and
            // the second check inside the lock stops two threads from both building a downloader.
            // Later calls are no-ops, so a configuration passed after the first Init is ignored.
            if (!this::downloader.isInitialized) synchronized(this) {
                if (!this::downloader.isInitialized) {
                    // Initialize dao
                    DownloadScope.createDownloadDao(context = context.applicationContext)

                    // Configure downloader configuration
                    configuration?.apply { DownloadScope.configuration = this }

                    //Initialize work manager instance
                    val workManager by DownloadScope.createWorkManagerInstance(context = context.applicationContext)
                    // The dao must be created before this point, because dbService is built from
                    // it when DownloadScope first reads it.
                    downloader = Downloader(
                        workManager = workManager,
                        dbService = DownloadScope.dbService,
                        sharedEventController = DownloadScope.sharedEventController
                    )
                }
            }
        }

        /**
         * Throws if Init has not been called yet
         * */
        @JvmStatic
        @Throws(DownloadNotInitializeException::class)
        fun getInstance() : IslamiaDownloader{
            // Reading an uninitialized lateinit would throw UninitializedPropertyAccessException,
            // so this check replaces it with the library's own exception.
            if (!this::downloader.isInitialized) {
                throw DownloadNotInitializeException
            }
            return downloader
        }
    }
}
