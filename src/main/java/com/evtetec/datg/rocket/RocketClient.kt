/*
 * Defines the transport that performs requests: Rocket calls execute and merges defaultHeaders
 * into each request. Timeouts and caching are left to implementations.
 */
package com.evtetec.datg.rocket

import java.io.File
import java.io.IOException

interface RocketClient {

    val defaultHeaders: MutableMap<String, String>
    
    fun addDefaultHeader(key: String, value: String) {
        defaultHeaders.put(key, value)
    }

    fun removeDefaultHeader(key: String) {
        defaultHeaders.remove(key)
    }

    @Throws(IOException::class)
    fun execute(request: Request): Response

    fun setTimeouts(connectTime: Long, writeTime: Long, readTime: Long)

    fun createCache(dir: File, size: Long)
}
