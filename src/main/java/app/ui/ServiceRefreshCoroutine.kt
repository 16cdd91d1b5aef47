package app.ui

import app.io.line.VhostListLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the vhost list, posts it for the Nginx page and its size as the home screen's site count. */
class ServiceRefreshCoroutine(private val viewModel: ServiceViewModel) {
    suspend fun run() {
        val list = withContext(Dispatchers.IO) { VhostListLoader().load() }
        // postValue works from any dispatcher; both values reach observers later, on Main.
        viewModel.items.postValue(list)
        viewModel.siteCount.postValue(list.size)
    }
}
