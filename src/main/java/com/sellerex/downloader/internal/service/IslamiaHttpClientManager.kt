/*
 * Exposes the shared OkHttp client and cancels a running request by its URL.
 */
package com.sellerex.downloader.internal.service

import okhttp3.OkHttpClient

internal interface IslamiaHttpClientManager {
    fun getDefaultClient(): OkHttpClient

    fun cancelRequest(url: String)
}
