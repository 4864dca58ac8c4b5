/*
 * Holds file metadata taken from response headers; null fields or zero size mean absent.
 */
package com.sellerex.downloader.internal.service

internal data class InitialFileData(
    val fileName: String? = null,
    val mimeType: String? = null,
    val size: Long = 0L,
)
