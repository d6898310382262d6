package com.evtetec.datg.rocket

/**
 * Status code and body text of an answered request, error statuses included.
 */
class Response(val code: Int, val body: String)
