/*
 * Reads the whole file in the caller's coroutine context, then publishes it through PublishTextJob
 * on the main dispatcher, where LiveData values are set.
 */
package app.editor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ReadFileJob(
    private val file: File,
    private val holder: EditorViewModel,
) {
    suspend operator fun invoke() {
        val text = file.readText()
        withContext(Dispatchers.Main) {
            PublishTextJob(
                holder = holder,
                text = text,
            ).invoke()
        }
    }
}
