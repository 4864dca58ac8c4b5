/*
 * A single shared instance thrown when the downloader is used before it is initialized.
 */
package com.sellerex.downloader.internal.utils

internal object DownloadNotInitializeException :
    Exception(
        "Downloader not initialized yet.\\n Use `IslamiaDownloader.Init(context)` first",
    )
