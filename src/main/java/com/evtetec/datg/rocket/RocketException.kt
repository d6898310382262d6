/*
 * Describes a failed non-2xx exchange. The two-argument constructor builds a message from the
 * request type, URL, status code and body, then stores both objects.
 */
package com.evtetec.datg.rocket

class RocketException: Exception {
    lateinit var request: Request
    lateinit var response: Response

    companion object {
        @JvmStatic internal fun toError(request: Request, response: Response): String? {
            var error = "RocketException: "
            error += "The ${request.type} request to ${request.url} resulted in a "
            error += "${response.code} status code.\n"
            error += "The response contained the following body: ${response.body}\n"
            return error
        }
    }

    /**
     * When only this constructor is used, request and response stay uninitialized, and reading
     * them throws.
     */
    constructor(detailMessage: String?) : super(detailMessage)

    constructor(request: Request, response: Response) : this(toError(request, response)) {
        this.request = request
        this.response = response
    }
}
