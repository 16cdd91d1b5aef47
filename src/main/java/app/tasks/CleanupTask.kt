/*
 * Runs one of three jobs chosen by kind, set once by whichever constructor built the task. Kinds 0
 * and 1 call a stored callback; kind 2 scans a connection pool. The scan counts in-use and idle
 * connections under each connection's lock and picks the one idle longest. It evicts that one when
 * it passed keep-alive or idle connections exceed the maximum, and otherwise returns the
 * nanoseconds until it could next expire.
 */
package app.tasks

import pool.ConnectionPool
import pool.PoolConnection
import okhttp3.internal.closeQuietly

class CleanupTask : Task {
    // 0: runs a callback once; 1: the callback returns the next delay; 2: evicts idle pool connections
    @JvmField
    val kind: Int

    @JvmField
    val action: Any

    constructor(connectionPool: ConnectionPool, name: String) : super(name, true) {
        kind = 2
        action = connectionPool
    }

    constructor(name: String, cancelable: Boolean, block: () -> Unit) : super(name, cancelable) {
        kind = 0
        action = block
    }

    override fun runOnce(): Long {
        when (kind) {
            0 -> {
                (action as Function0<*>).invoke()
                return -1L
            }
            1 -> return ((action as Function0<*>).invoke() as Number).toLong()
            else -> {
                val connectionPool = action as ConnectionPool
                val now = System.nanoTime()
                var idleCount = 0
                // Starts at Long.MIN_VALUE so the first idle connection always replaces it.
                var longestIdleNanos = Long.MIN_VALUE
                var longestIdleConnection: PoolConnection? = null
                var inUseCount = 0
                for (poolConnection in connectionPool.connections) {
                    synchronized(poolConnection) {
                        // A positive allocation count means the connection is in use and is never
                        // an eviction candidate.
                        if (connectionPool.pruneAndGetAllocationCount(poolConnection, now) > 0) {
                            inUseCount++
                        } else {
                            idleCount++
                            val idleNanos = now - poolConnection.lastUsedNanos
                            if (idleNanos > longestIdleNanos) {
                                longestIdleConnection = poolConnection
                                longestIdleNanos = idleNanos
                            }
                        }
                    }
                }
                val keepAliveNanos = connectionPool.keepAliveNanos
                // Example: with a 300s keep-alive, one idle connection idle 120s and at most 5
                // idle allowed, it returns 180s in nanoseconds. An empty pool returns -1.
                if (longestIdleNanos < keepAliveNanos && idleCount <= connectionPool.maxIdleConnections) {
                    if (idleCount > 0) {
                        return keepAliveNanos - longestIdleNanos
                    }
                    if (inUseCount > 0) {
                        return keepAliveNanos
                    }
                    return -1L
                }
                // Reached when the longest idle time hit keep-alive or there are too many idle
                // connections, so the scan saw at least one idle one.
                val evicted = longestIdleConnection!!
                synchronized(evicted) {
                    // A connection that gained pending requests since the scan is kept, and 0 is
                    // returned instead of evicting it.
                    if (!evicted.pendingRequests.isEmpty()) {
                        return 0L
                    }
                    // Another thread used the connection after the scan above.
                    if (evicted.lastUsedNanos + longestIdleNanos != now) {
                        return 0L
                    }
                    // Marking it closed and removing it share the lock, so no scan sees it
                    // half-evicted.
                    evicted.closed = true
                    connectionPool.connections.remove(evicted)
                }
                // The socket is closed after the lock is released.
                evicted.socket!!.closeQuietly()
                connectionPool.listener.connectionClosed(evicted)
                if (connectionPool.connections.isEmpty()) {
                    connectionPool.emptyHandler.handle()
                }
                // Only one connection is evicted per run, so 0 is returned to run again for the
                // rest.
                return 0L
            }
        }
    }

    constructor(name: String, block: () -> Long) : super(name, true) {
        kind = 1
        action = block
    }
}
