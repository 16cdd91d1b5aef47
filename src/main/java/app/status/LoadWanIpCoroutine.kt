package app.status

import app.files.fetchWsAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine: Fetch the network address on the IO dispatcher, then set it on the LiveData. */
internal class LoadWanIpCoroutine(
	private val owner: HomeViewModel
) {

	/**
	 * Call on Main, since the result is set with value, not postValue.
	 */
	suspend fun execute() {
		owner.wanIp.value = withContext(Dispatchers.IO) {
			// Built on IO so blocking work stays off the caller's thread.
			fetchWsAddress()
		}
	}
}
