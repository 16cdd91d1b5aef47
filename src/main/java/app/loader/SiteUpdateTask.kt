/*
 * Writes the view model's selected site through VhostUpdater on the IO dispatcher and returns that
 * result after a fixed 400 ms pause.
 */
package app.loader

import app.io.line.VhostUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SiteUpdateTask(
    private val viewModel: SiteViewModel,
) {

    suspend fun run(): Boolean {
        val item = viewModel.selectedItem?.value!!

        val ok = withContext(Dispatchers.IO) {
            VhostUpdater(item).update()
        }

        delay(400L)

        return ok
    }
}
