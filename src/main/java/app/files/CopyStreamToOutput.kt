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
     * Copies the stream as text and returns the character count. Closing the writer also closes
     * the output stream.
     */
    suspend operator fun invoke(scope: CoroutineScope): Long {
        return input.bufferedReader().use { reader ->
            output.bufferedWriter().use { writer ->
                reader.copyTo(writer)
            }
        }
    }
}
