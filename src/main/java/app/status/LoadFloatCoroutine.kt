package app.status

import app.files.DiskUsageProbe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine: Compute a float on the IO dispatcher, then publish it. */
internal class LoadFloatCoroutine(
	private val owner: HomeViewModel
) {

	suspend fun execute() {
		// The probe runs on IO; the result is assigned back on the caller's dispatcher.
		val value = withContext(Dispatchers.IO) {
			DiskUsageProbe.measure()
		}
		owner.diskUsage.value = value
	}
}
