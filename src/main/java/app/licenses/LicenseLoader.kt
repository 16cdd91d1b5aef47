package app.licenses

import app.files.LicenseListReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream

/**
 * Reads the licence list (sorted by name, ignoring case) on IO and publishes it on the caller's
 * dispatcher.
 */
class LicenseLoader(
    private val input: InputStream,
    private val viewModel: LicenseViewModel,
) {
    /**
     * If the read throws, licenses keeps its old value and the exception reaches the caller.
     */
    suspend operator fun invoke() {
        viewModel.licenses.value = withContext(Dispatchers.IO) {
            LicenseListReader(input).read()
        }
    }
}
