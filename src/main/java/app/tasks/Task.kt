/*
 * A named unit of work whose runOnce returns a Long. Its queue starts null and nextExecuteNanos
 * starts at -1.
 */
package app.tasks

import okhttp3.internal.concurrent.TaskQueue

abstract class Task(
    @JvmField val name: String,
    @JvmField val cancelable: Boolean
) {
    @JvmField
    var queue: TaskQueue? = null

    @JvmField
    var nextExecuteNanos: Long = -1L

    final override fun toString(): String {
        return name
    }

    abstract fun runOnce(): Long
}
