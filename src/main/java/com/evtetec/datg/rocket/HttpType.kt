package com.evtetec.datg.rocket

/**
 * The HTTP methods Rocket can send; the name is the request method.
 */
enum class HttpType {
    GET,
    POST,
    PUT,
    DELETE
}
