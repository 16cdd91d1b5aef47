package app.editor

/** Receives the first count items of a batch, to be sorted before use. */
interface SortedItemsReceiver {
    /**
     * Entries from count onward are not part of the batch.
     */
    fun submitSortedItems(items: Array<Any?>, count: Int)
}
