package app.status

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Coroutine: keep the usage rings live while the home page is shown. loadData
 * launches it last, on IO, right after setting pageActive true, and pageActive has no other reader;
 * onStop sets it false, which ends the loop. The loads it repeats are the two that change while
 * one looks at the page (memory and storage use).
 */
internal class UsageRefreshCoroutine(
    private val owner: HomeViewModel
) {

    suspend fun execute() {
        while (true) {
            // Waits before each check, so the first refresh comes a second after start and the
            // loop ends within a second of pageActive turning false.
            delay(REFRESH_INTERVAL)
            if (owner.pageActive.value != true) break
            // Both loads set LiveData.value, so they run on Main.
            withContext(Dispatchers.Main) {
                LoadMemoryCoroutine(owner).execute()
                LoadDiskUsageCoroutine(owner).execute()
            }
        }
    }

    private companion object {
        const val REFRESH_INTERVAL = 1000L
    }
}
