package pool

/** The connection pool that CleanupTask evicts idle connections from. */
interface ConnectionPool {
    /**
     * Mutable, so evicted connections can be removed from it in place.
     */
    val connections: MutableCollection<PoolConnection>
    /**
     * In nanoseconds, the same unit as PoolConnection.lastUsedNanos and the now passed below.
     */
    val keepAliveNanos: Long
    val maxIdleConnections: Int
    val listener: Listener
    val emptyHandler: EmptyHandler

    /** Above 0 when the connection is in use at now. */
    fun pruneAndGetAllocationCount(connection: PoolConnection, now: Long): Long

    interface Listener {
        fun connectionClosed(connection: PoolConnection)
    }

    /** Told when the pool has no connections left. */
    interface EmptyHandler {
        fun handle()
    }
}
