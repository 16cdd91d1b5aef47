/*
 * Copies the input's text into the target file via a buffered reader and writer, closing both, and
 * returns the number of characters copied.
 */
package app.files

import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.InputStream

class CopyStreamToFile(
    val target: File,
    val input: InputStream
) {
    suspend operator fun invoke(scope: CoroutineScope): Long {
        return input.bufferedReader().use { reader ->
            target.bufferedWriter().use { writer ->
                reader.copyTo(writer)
            }
        }
    }
}
