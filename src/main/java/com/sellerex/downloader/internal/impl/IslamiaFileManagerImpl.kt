/*
 * Checks whether a path exists and reads a file's size through java.io.File, turning a
 * SecurityException into a "missing" answer.
 */
package com.sellerex.downloader.internal.impl

import com.sellerex.downloader.internal.service.IslamiaFileManager
import java.io.File

internal class IslamiaFileManagerImpl : IslamiaFileManager {
    override suspend fun fileExist(targetPath: String): Boolean =
        try {
            File(targetPath).exists()
        } catch (ex: SecurityException) {
            // A SecurityException is reported as absent rather than thrown.
            false
        }

    override suspend fun ifExistThenFileSize(tempPath: String): Long =
        try {
            // File.length() also gives 0 for a missing file, so 0 means missing, empty or denied.
            File(tempPath).length()
        } catch (ex: SecurityException) {
            0L
        }
}
