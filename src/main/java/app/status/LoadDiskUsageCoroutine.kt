package app.status

import app.files.DiskUsageProbe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine: Compute the disk usage on the IO dispatcher, then publish it. */
internal class LoadDiskUsageCoroutine(
	private val owner: HomeViewModel
) {

	/**
	 * Call on Main: value is set directly, and setValue throws off the main thread.
	 */
	suspend fun execute() {
		// The probe runs on IO; the result is assigned back on the caller's dispatcher.
		owner.diskUsage.value = withContext(Dispatchers.IO) {
			DiskUsageProbe.measure()
		}
	}
}
