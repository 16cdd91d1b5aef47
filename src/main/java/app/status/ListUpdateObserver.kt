/*
 * Feeds LiveData updates into a WebSiteAdapter. Kind 0 submits a new list to its differ, and any
 * other kind redraws one row by position, ignoring -1.
 */
package app.status

import app.adapter.WebSiteAdapter

class ListUpdateObserver(private val target: WebSiteAdapter, private val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 0) {
            val newList = value as List<*>
            target.differ.submitList(newList as List<Any>)
        } else {
            val position = value as Int
            if (position != -1)
                target.notifyItemChanged(position)
        }
    }
}
