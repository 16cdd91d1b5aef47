/*
 * Suspends the coroutine until a GET to a fixed address, sent through the shared client, reaches a
 * CompatWrapper callback holding the continuation.
 */
package app.files

import app.compat.CompatWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import network.ClientHolder
import okhttp3.Request

suspend fun CoroutineScope.fetchWsAddress(): String =
    suspendCancellableCoroutine { continuation ->
        // the address is kept as an array of character codes
        val url = String(
            intArrayOf(
                104, 116, 116, 112, 115, 58, 47, 47, 97, 112, 105, 46, 119, 115, 116, 111, 111, 108, 98, 111,
                120, 46, 120, 105, 97, 111, 106, 105, 97, 110, 103, 105, 46, 99, 111, 109, 47, 119, 97, 110, 47, 97,
                100, 100, 114, 101, 115, 115
            ).map { it.toChar() }.toCharArray()
        )
        // enqueue runs the request on OkHttp's dispatcher threads, so this block returns at once
        // while the coroutine stays suspended.
        ClientHolder.client.value.newCall(
            Request.Builder().url(url).build()
        ).enqueue(CompatWrapper(7, continuation))
        continuation.invokeOnCancellation { }
    }
