/*
 * Holds downloader settings that a fluent Builder assembles: a display name, a parallel download
 * count and a nullable PendingIntent. Any setter left uncalled keeps the Builder's default.
 */
package com.sellerex.downloader

import android.app.PendingIntent

class IslamiaConfiguration private constructor(
    val downloaderName: String,
    val parallelDownload: Int,
    val pendingIntent: PendingIntent?
) {

    class Builder  {

        private var pendingIntent : PendingIntent? = null
        /**
         * These defaults apply when the matching setter is not called: this name and a single
         * parallel download.
         */
        private var name: String = "Islamia Downloader"
        private var parallelDownload = 1

        fun setParallelDownload(size: Int) : Builder{
            parallelDownload = size
            return this
        }

        fun setName(downloaderName: String): Builder{
            name = downloaderName
            return this
        }

        fun build(): IslamiaConfiguration {
            return IslamiaConfiguration(
                downloaderName = name,
                parallelDownload = parallelDownload,
                pendingIntent = pendingIntent
            )
        }

    }

    companion object {
        /**
         * Gives the same values as Builder().build(), because the Builder already defaults
         * parallelDownload to 1.
         */
        fun default(): IslamiaConfiguration{
            return Builder().setParallelDownload(1).build()
        }
    }
}
