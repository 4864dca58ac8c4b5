/*
 * Builds immutable download requests through a fluent Builder that holds the required url and
 * storage path plus an optional id and name. build() passes the url through filterUrl before
 * calling the private constructor, so every request made this way carries the filtered url.
 */
package com.sellerex.downloader

import com.sellerex.downloader.internal.utils.filterUrl

class DownloadRequest private constructor(
    val id: String?,
    val name: String?,
    val url: String,
    val storagePath: String
) {

    class Builder(private val url: String, private val storagePath: String) {

        private var id: String? = null
        private var name: String? = null

        fun setName(name: String): Builder {
            this.name = name
            return this
        }

        fun setId(id: String): Builder {
            this.id = id
            return this
        }

        /**
         * id and name stay null unless their setters were called before build().
         */
        fun build(): DownloadRequest {
            return DownloadRequest(
                id = id,
                name = name,
                url = url.filterUrl(),
                storagePath = storagePath
            )
        }
    }

}
