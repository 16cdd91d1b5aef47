package app.status

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine: Compute a float on the IO dispatcher, then publish it. */
internal class LoadFloatCoroutine(
	private val owner: HomeViewModel
) {

	suspend fun execute() {
		// The probe runs on IO; the result is assigned back on the caller's dispatcher.
		val value = withContext(Dispatchers.IO) {
			DiskUsageProbe(ProbeSource.STORAGE_DIRECTORY)
		}
		owner.diskUsage.value = value
	}
}
