package app.textchange

/** Keeps a text range in step with content changes (EventDispatcher kind 4 updates it). */
interface TextChangeHandler {
    val range: Range

    /**
     * Mutable, so the range is moved in place as content changes.
     */
    class Range(var start: Int, var end: Int)
}
