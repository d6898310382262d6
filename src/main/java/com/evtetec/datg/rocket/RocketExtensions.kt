/*
 * Subscribes at once, so the request runs now on the calling thread; the AsyncSubject then passes
 * its final response or error to later subscribers.
 */
package com.evtetec.datg.rocket

import rx.subjects.AsyncSubject

fun Rocket.execute(): AsyncSubject<Response> {
    val subject: AsyncSubject<Response> = AsyncSubject.create()
    create().subscribe(subject)
    return subject
}
