/*
 * Builds HTTP requests through chained calls and runs them lazily as RxJava Observables. The
 * static get, post, put and delete methods create a Rocket holding a Request, and later calls add
 * headers, a body or a client. create() does no work until something subscribes. Global headers
 * and the default client live in the companion and are shared by every Rocket.
 */
package com.evtetec.datg.rocket

import rx.Observable

class Rocket private constructor() {
    internal lateinit var request: Request
    /**
     * When null, create() uses the companion's defaultClient at the moment of execution.
     */
    private var client: RocketClient? = null

    companion object {
        internal var defaultClient: RocketClient = DefaultRocketClient()

        /**
         * Process-wide headers merged into each request at subscribe time, so changing them
         * affects any request not yet subscribed.
         */
        private val defaultHeaders = mutableMapOf<String, String>()

        @JvmStatic
        fun defaultClient(client: RocketClient) {
            defaultClient = client
        }
        
        fun addGlobalHeader(key: String, value: String) {
            defaultHeaders.put(key, value)
        }
        
        fun removeGlobalHeader(key: String) {
            defaultHeaders.remove(key)
        }

        @JvmStatic
        fun get(url: String) = HttpType.GET.build(url)

        @JvmStatic
        fun post(url: String) = HttpType.POST.build(url)

        @JvmStatic
        fun put(url: String) = HttpType.PUT.build(url)

        @JvmStatic
        fun delete(url: String) = HttpType.DELETE.build(url)

        @JvmStatic
        private fun HttpType.build(url: String): Rocket {
            val rocket = Rocket()
            // request is lateinit, so a Rocket must come from here before any builder call reads
            // it.
            rocket.request = Request(this, url)
            return rocket
        }
    }

    fun withClient(client: RocketClient): Rocket {
        this.client = client
        return this
    }

    fun headers(headers: Map<String, String>): Rocket {
        this.request.headers.putAll(headers)
        return this
    }

    fun header(key: String, value: String): Rocket {
        this.request.headers.put(key, value)
        return this
    }

    fun body(contents: String, bodyType: RequestBody.Type = RequestBody.Type.STRING): Rocket {
        this.request.body = RequestBody(contents, bodyType)
        return this
    }

    fun create(): Observable<Response> {
        return Observable.create { subscriber ->
            try {
                // Request headers win over client defaults, which win over global headers
                request.headers = mutableMapOf<String, String>().apply {
                    putAll(defaultHeaders)
                    // These headers come from defaultClient even when withClient has set another
                    // client.
                    putAll(defaultClient.defaultHeaders)
                    putAll(request.headers)
                }
                // Any exception thrown while executing, such as an IOException, is routed to
                // onError by the catch below.
                val response = client?.execute(request) ?: defaultClient.execute(request)
                // Only 2xx codes succeed: 204 emits and completes, while 304 or 404 becomes a
                // RocketException.
                if (response.code in 200..299) {
                    subscriber.onNext(response)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(RocketException(request, response))
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }
}
