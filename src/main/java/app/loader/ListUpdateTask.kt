package app.loader

import app.model.SiteRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListUpdateTask(
    private val viewModel: FolderViewModel,
    private val rows: List<SiteRecord>,
) {

    suspend fun run() {
        // Setting value directly needs the main thread; callers reach this through the main
        // dispatcher.
        viewModel.dataLive.value = rows

        // Throws if rootData holds null or a non-Boolean; the view model starts it at false.
        val loaded = viewModel.rootData.value!! as Boolean
        if (!loaded && viewModel.flagData.value.isNullOrEmpty()) {
            // A free port is proposed once, in add mode, so a reload never replaces the port typed in.
            withContext(Dispatchers.IO) {
                viewModel.findFreePort()
            }
        }
    }
}
