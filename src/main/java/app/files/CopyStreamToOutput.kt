package app.files

import kotlinx.coroutines.CoroutineScope
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class CopyStreamToOutput(
    val input: InputStream,
    output: FileOutputStream
) {
    val output: OutputStream = output

    /**
     * Copies the stream byte for byte and returns the byte count. Both streams are closed after.
     */
    suspend operator fun invoke(scope: CoroutineScope): Long {
        return input.use {
            output.use { out ->
                input.copyTo(out)
            }
        }
    }
}
