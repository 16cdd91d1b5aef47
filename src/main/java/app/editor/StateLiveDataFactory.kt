/*
 * Builds a new MutableLiveData on each call: kinds 0 and 1 start as false, and any other kind
 * starts as an empty string.
 */
package app.editor

import androidx.lifecycle.MutableLiveData

class StateLiveDataFactory(
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> MutableLiveData(false)
            1 -> MutableLiveData(false)
            else -> MutableLiveData("")
        }
    }

    companion object {
        val loadingFlag = StateLiveDataFactory(0)
        val loadedFlag = StateLiveDataFactory(1)
        val emptyText = StateLiveDataFactory(2)
    }
}
