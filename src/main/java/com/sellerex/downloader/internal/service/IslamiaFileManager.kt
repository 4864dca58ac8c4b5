/*
 * Suspend contract for checking whether a path exists and reading a file's size.
 */
package com.sellerex.downloader.internal.service

internal interface IslamiaFileManager {
    suspend fun fileExist(targetPath: String): Boolean

    suspend fun ifExistThenFileSize(tempPath: String): Long
}
