package app.status

import app.files.MemoryUsageProbe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine: measure memory use on the IO dispatcher, then publish it. */
internal class LoadMemoryCoroutine(
    private val owner: HomeViewModel
) {

    /**
     * Call on Main, since the result is set with value.
     */
    suspend fun execute() {
        owner.memoryUsage.value = withContext(Dispatchers.IO) { MemoryUsageProbe.measure() }
    }
}
