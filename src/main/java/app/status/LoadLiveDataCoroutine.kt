package app.status

import androidx.lifecycle.MutableLiveData
import app.files.fetchWsAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine: Compute a value on the IO dispatcher, then set it on the LiveData. */
internal class LoadLiveDataCoroutine(
	private val owner: HomeViewModel
) {

	suspend fun execute() {
		// Unchecked cast, so a wrong value type fails only when the LiveData is read.
		val liveData = owner.wanIp as MutableLiveData<Any?>
		val value = withContext(Dispatchers.IO) {
			// Built on IO so blocking work stays off the caller's thread.
			fetchWsAddress()
		}
		liveData.value = value
	}
}
