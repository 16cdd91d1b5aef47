/*
 * Supplies the sort selectors used for file listings, and a handler that ignores its Throwable and
 * tears down the shared OkHttp client's dispatcher executor and connection pool. The suppressed
 * visibility errors let the handler reach the pool's and connections' internal fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.files

import java.io.File
import java.net.Socket
import network.ClientHolder
import okhttp3.internal.closeQuietly

object FileLambdas {
    /** Sort key that puts directories before files. */
    val DIRECTORY_FIRST: (File) -> Comparable<*>? = { it: File ->
        if (it.isDirectory) {
            // Directories map to 0 and files to 1, so ascending order puts directories first.
            0
        } else {
            1
        }
    }

    val FILE_NAME: (File) -> Comparable<*>? = { it: File ->
        it.name
    }

    /** Stops the shared client's executor and closes its idle pooled connections. */
    val SHUTDOWN_CLIENT: (Throwable?) -> Unit = { _: Throwable? ->
        val client = ClientHolder.client.value
        client.dispatcher.executorService.shutdown()
        val pool = client.connectionPool.delegate
        val iterator = pool.connections.iterator()
        while (iterator.hasNext()) {
            val connection = iterator.next()
            // A connection with no calls is unlinked and barred from new exchanges while its lock
            // is held; its socket is closed only after the lock is released.
            val socketToClose: Socket? = synchronized(connection) {
                if (connection.calls.isEmpty()) {
                    iterator.remove()
                    connection.noNewExchanges = true
                    connection.socket!!
                } else {
                    null
                }
            }
            if (socketToClose != null) {
                socketToClose.closeQuietly()
            }
        }
        if (pool.connections.isEmpty()) {
            // Once no connections remain, the pending cleanup tasks are cancelled.
            pool.cleanupQueue.cancelAll()
        }
    }
}
