package app.loader

import app.io.line.VhostFileParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class FileImportTask(
    private val file: File,
    private val viewModel: SiteViewModel,
) {

    suspend fun run() {
        // Parsing runs on the IO dispatcher; a null result ends the import with no change to the
        // view model.
        val site = withContext(Dispatchers.IO) {
            VhostFileParser(file).parse()
        } ?: return

        // Applying the parsed site touches LiveData, so it runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            viewModel.applySite(site)
        }
    }
}
