package app.loader

import app.model.SiteRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListUpdateTask(
    private val viewModel: SiteViewModel,
    private val rows: List<SiteRecord>,
) {

    suspend fun run() {
        // Setting value directly needs the main thread; callers reach this through the main
        // dispatcher.
        viewModel.sitesData.value = rows

        // Throws if editModeData holds null; the view model starts it at false.
        val isEditMode = viewModel.editModeData.value!!
        if (!isEditMode && viewModel.portData.value.isNullOrEmpty()) {
            // A free port is proposed once, in add mode, so a reload never replaces the port typed in.
            withContext(Dispatchers.IO) {
                viewModel.findFreePort()
            }
        }
    }
}
