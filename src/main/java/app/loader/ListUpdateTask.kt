package app.loader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListUpdateTask(
    private val viewModel: FolderViewModel,
    private val rows: List<Any>,
) {

    suspend fun run() {
        // Setting value directly needs the main thread; callers reach this through the main
        // dispatcher.
        viewModel.dataLive.value = rows

        // Throws if rootData holds null or a non-Boolean; the view model starts it at false.
        val loaded = viewModel.rootData.value!! as Boolean
        if (!loaded) {
            // The flag refresh runs only while the root is not yet loaded.
            withContext(Dispatchers.IO) {
                FlagRefreshTask(viewModel).run()
            }
        }
    }
}
