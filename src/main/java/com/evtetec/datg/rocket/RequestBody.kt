package com.evtetec.datg.rocket

/**
 * Text sent as the request body, with the content type its Type names.
 */
class RequestBody(val contents: String, val type: Type) {

    enum class Type(val contentType: String) {
        STRING("text/plain; charset=utf-8"),
        URL_ENCODED("application/x-www-form-urlencoded; charset=utf-8")
    }
}
