/*
 * String and path helpers for downloads: parsing a file name from Content-Disposition, splitting
 * and indexing file extensions, building hidden temp paths and final paths, formatting sizes, and
 * logging under one shared tag. Temp paths and final paths share a folder, so moveFile's rename
 * stays inside it.
 */
package com.sellerex.downloader.internal.utils

import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File
import kotlin.math.log10
import kotlin.math.pow

// Reads the file name from a Content-Disposition header, preferring the RFC 5987 "filename*=" form.
internal fun String.getFileName(): String? {
    val utf = utfExist()
    val regex = Regex(if (utf) UTF_REGEX else REG_EX)
    // In both patterns group 2 holds the name. For `attachment; filename="a%20b.txt"` it is
    // "a%20b.txt", which Uri.decode turns into "a b.txt".
    val groupIndex = 2
    return regex.find(this)?.groupValues?.getOrNull(groupIndex)?.let { Uri.decode(it) }
}

private fun String.utfExist(): Boolean = this.contains("filename*=")

internal fun String?.getExtensionFromMimeType(): String? =
    MimeTypeMap.getSingleton().getExtensionFromMimeType(this)

internal fun Long.getHumanReadableSize(): String {
    if (this <= 0L) return "0 B"
    val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB")
    // Picks the 1024-based unit. For 1536, log10(1536)/log10(1024) is about 1.06, so digit 1
    // formats as "1.50 KB".
    val digit = (log10(toDouble()) / log10(1024.0)).toInt()
    return String.format("%.2f %s", this / 1024.0.pow(digit.toDouble()), units[digit])
}

/**
 * Removes only the last dot and what follows, so "archive.tar.gz" becomes "archive.tar" and a name
 * without a dot stays unchanged.
 */
internal fun String.removeFileExtension(): String {
    return replaceFirst(EXT_R.toRegex(), emptyString())
}

internal fun String.sliceAndTakeFileExtension(): String {
    // Returns the extension with its dot, such as ".gz", or an empty string when there is none.
    return EXT_R.toRegex().find(this)?.groupValues?.getOrNull(0) ?: emptyString()
}

internal fun moveFile(
    tempPath: String,
    targetPath: String,
): Boolean = File(tempPath).run { renameTo(File(targetPath)) }

// Hidden file (dot-prefixed) in the target folder.
internal fun makeTempPath(
    folderPath: String,
    prettyName: String,
): String = "$folderPath/.$prettyName"

internal fun makePermanentPath(
    folderPath: String,
    fileName: String,
): String = "$folderPath/$fileName"

// Adds "_1" before the extension, or increments an existing trailing "_N" index.
internal fun generateNewNameWithIndex(name: String): String {
    val pureName = name.removeFileExtension()
    val extension = name.sliceAndTakeFileExtension()

    // "report.pdf" has no "_N" suffix, so it becomes "report_1.pdf".
    val indexBase =
        "(.*)_(\\d+)".toRegex().matchEntire(pureName)?.groupValues ?: run {
            return "${pureName}_1$extension"
        }

    val realBase = indexBase.getOrNull(1) ?: emptyString()
    // A digit run too large for Int fails toIntOrNull and resets to "_1". Otherwise "report_3.pdf"
    // becomes "report_4.pdf".
    val index = indexBase.getOrNull(2)?.toIntOrNull() ?: run {
        return "${realBase}_1$extension"
    }

    return "${realBase}_${index + 1}$extension"
}

internal fun emptyString() = ""

internal fun unKnownFormat() = "unknown"

/**
 * The millisecond timestamp keeps names distinct unless two names are made in the same
 * millisecond.
 */
internal fun randomFileName(extension: String = unKnownFormat()) = "${System.currentTimeMillis()}.$extension"

internal fun unKnownMimetype() = "application/unknown"

internal fun String.filterUrl(): String =
    if (contains("drive.google")) "$this&confirm=t" else this

internal fun zeroBytes() = 0L

// The name may be quoted or not; a quoted one may hold ';'
private const val REG_EX = "filename=(\"?)(.*?)\\1(;|$)"

/**
 * Group 1 is the charset part before the empty language tag ('') and group 2 is the encoded name.
 */
private const val UTF_REGEX = "filename\\*=(.*)?''(.*)"

/**
 * Matches the final dot and everything after it up to the end of the string.
 */
private const val EXT_R = "\\.[^.]*$"

private const val LOG_TAG = "IslamiaDownloader"

internal fun debug(tag: String, msg: String) {
    Log.d(LOG_TAG, "$tag: $msg")
}

internal fun debugError(tag: String, ex: Throwable) {
    Log.e(LOG_TAG, tag, ex)
}
