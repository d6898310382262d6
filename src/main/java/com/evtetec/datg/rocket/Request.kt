package com.evtetec.datg.rocket

/**
 * What a RocketClient sends: method, URL, headers and an optional body.
 */
class Request(val type: HttpType, val url: String) {
    var headers: MutableMap<String, String> = mutableMapOf()
    var body: RequestBody? = null
}
