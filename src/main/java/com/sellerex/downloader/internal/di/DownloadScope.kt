/*
 * Holds process-wide singletons for the downloader: the configuration, the Room DAO, the
 * WorkManager instance and lazily built services. The DAO and WorkManager are built from a Context
 * on first request and cached in fields, so later calls reuse them. dbService reads the cached DAO
 * on its first access, so createDownloadDao must run before that access.
 */
package com.sellerex.downloader.internal.di

import android.content.Context
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.WorkManager
import com.sellerex.downloader.IslamiaConfiguration
import com.sellerex.downloader.internal.db.DownloadDb
import com.sellerex.downloader.internal.db.dao.DownloadDao
import com.sellerex.downloader.internal.impl.IslamiaDbServiceImpl
import com.sellerex.downloader.internal.impl.IslamiaFileManagerImpl
import com.sellerex.downloader.internal.impl.IslamiaHttpClientManagerImpl
import com.sellerex.downloader.internal.worker.SharedEventController

internal object DownloadScope {

	private var _configuration: IslamiaConfiguration? = null

	private var defaultConfiguration: IslamiaConfiguration = IslamiaConfiguration.default()

	/**
	 * Reads return the default configuration until a value has been assigned.
	 */
	var configuration: IslamiaConfiguration
		get() = _configuration ?: defaultConfiguration

		// Only the first configuration set is kept
		set(value) {
			if(_configuration == null)
				_configuration = value
		}


	private lateinit var workManager: WorkManager

	private lateinit var downloadDao: DownloadDao

	fun createDownloadDao(context: Context): DownloadDao {

		// The outer check skips locking once the DAO exists. The inner check stops two threads
		// that both passed the outer check from each building a database.
		if (!::downloadDao.isInitialized) {
			synchronized(this) {
				if (!::downloadDao.isInitialized) {
					DownloadScope.downloadDao =
						Room.databaseBuilder(
							context.applicationContext,
							DownloadDb::class.java,
							"com.sellerex.downloader"
						).build().downloadDao()
				}
			}
		}

		return DownloadScope.downloadDao
	}


	/**
	 * The work runs when the returned Lazy is first read, not at this call. Later Lazies reuse the
	 * cached workManager field.
	 */
	fun createWorkManagerInstance(context: Context): Lazy<WorkManager> =
		lazy(LazyThreadSafetyMode.SYNCHRONIZED) {

			if (!::workManager.isInitialized) {
				// The app's manifest declares no WorkManager initializer, so the first use sets
				// WorkManager up with the default configuration unless the app already did.
				if (!WorkManager.isInitialized()) {
					WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
				}
				workManager = WorkManager.getInstance(context.applicationContext)
			}

			workManager
		}


	val sharedEventController: SharedEventController by lazy { SharedEventController }

	val httpClientManager: IslamiaHttpClientManagerImpl by lazy { IslamiaHttpClientManagerImpl() }

	/**
	 * Reads the lateinit DAO, so accessing this before createDownloadDao has run throws.
	 */
	val dbService: IslamiaDbServiceImpl by lazy { IslamiaDbServiceImpl(downloadDao) }

	val fileManager: IslamiaFileManagerImpl by lazy { IslamiaFileManagerImpl() }
}
