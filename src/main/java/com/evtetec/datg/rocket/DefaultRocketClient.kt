package com.evtetec.datg.rocket

import android.net.http.HttpResponseCache
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * RocketClient on HttpURLConnection. A body is written for POST and PUT only, so a GET stays a
 * GET; an explicit Content-Type header wins over the body's type.
 */
class DefaultRocketClient : RocketClient {

    override val defaultHeaders: MutableMap<String, String> = mutableMapOf()

    private var connectTimeout = 0
    private var readTimeout = 0

    @Throws(IOException::class)
    override fun execute(request: Request): Response {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.type.name
            connection.connectTimeout = connectTimeout
            connection.readTimeout = readTimeout
            for ((key, value) in request.headers) {
                connection.setRequestProperty(key, value)
            }
            val body = request.body
            if (body != null && (request.type == HttpType.POST || request.type == HttpType.PUT)) {
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", body.type.contentType)
                }
                connection.doOutput = true
                connection.outputStream.use { it.write(body.contents.toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            return Response(code, text)
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Times are in milliseconds. HttpURLConnection has no write timeout: writes are bounded by the
     * read timeout that follows them, so the write time is not used.
     */
    override fun setTimeouts(connectTime: Long, writeTime: Long, readTime: Long) {
        connectTimeout = connectTime.toInt()
        readTimeout = readTime.toInt()
    }

    /**
     * Installs the process-wide HTTP response cache that HttpURLConnection uses.
     */
    override fun createCache(dir: File, size: Long) {
        HttpResponseCache.install(dir, size)
    }
}
