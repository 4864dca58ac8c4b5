/*
 * Small extensions for defaulting empty values, reading download headers, and setting up
 * WorkManager and OkHttp requests.
 */
package com.sellerex.downloader.internal.utils

import androidx.work.OneTimeWorkRequest
import okhttp3.Headers
import okhttp3.Request
import java.util.UUID
import kotlin.reflect.KClass

internal inline fun <C : Collection<*>?> C.ifEmptyOrNull(defaultValue: () -> C): C =
    if (this.isNullOrEmpty()) defaultValue() else this

internal inline fun String?.ifEmptyOrNull(defaultValue: () -> String): String =
    if (this.isNullOrEmpty()) defaultValue() else this

internal inline fun Long.ifZero(defaultValue: () -> Long): Long = if (this == 0L) defaultValue() else this

/**
 * Null, empty, non-numeric or overflowing text, such as "12x", falls back to default.
 */
internal fun String?.toLongOrDefault(default: Long): Long =
    if (this.isNullOrEmpty()) {
        default
    } else {
        try {
            this.toLong()
        } catch (ex: NumberFormatException) {
            default
        }
    }

internal fun Headers.contentDisposition() = get("Content-Disposition")
internal fun Headers.mimeType() = get("Content-Type")
/**
 * Missing or unparsable Content-Length gives 0 bytes.
 */
internal fun Headers.fileSize() = get("Content-Length").toLongOrDefault(zeroBytes())

/**
 * UUID.fromString throws IllegalArgumentException unless stringId is in UUID format.
 */
internal fun OneTimeWorkRequest.Builder.setIdAsUuid(stringId: String): OneTimeWorkRequest.Builder =
    setId(UUID.fromString(stringId))

/**
 * header() replaces any existing Range value, so repeated calls keep only the latest offset.
 */
internal fun Request.Builder.fileStartOffset(totalBytesDownloaded: Long): Request.Builder =
    header("Range", "bytes=$totalBytesDownloaded-")

internal fun KClass<*>.onlyName(): String {
    // Keeps the text after the last dot, and falls back to the Java simple name when Kotlin has
    // none, such as for anonymous classes.
    return this.simpleName?.split(".")?.lastOrNull() ?: this.java.simpleName.split(".").last()
}
