package pool

import java.net.Socket

/** A pooled connection as CleanupTask sees it. */
interface PoolConnection {
    val lastUsedNanos: Long
    val pendingRequests: Collection<*>
    /**
     * A var, so whoever evicts the connection can mark it closed.
     */
    var closed: Boolean
    val socket: Socket?
}
