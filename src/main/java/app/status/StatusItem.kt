package app.status

/** The state of one service as last read; running and enabled are the same state. */
data class StatusItem(val enabled: Boolean) {
    /**
     * An alias of enabled for callers that read it as running.
     */
    val running: Boolean get() = enabled
}
