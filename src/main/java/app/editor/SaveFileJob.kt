/*
 * Saves editor content by raising the loading flag, writing on the IO dispatcher, then clearing
 * loading and setting loaded. It must run on the main thread because it sets LiveData values
 * directly.
 */
package app.editor

import io.github.rosemoe.sora.text.Content
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class SaveFileJob(
    private val holder: EditorViewModel,
    private val file: File,
    private val content: Content,
) {
    suspend operator fun invoke() {
        holder.loading.value = true

        withContext(Dispatchers.IO) {
            WriteFileJob(
                file = file,
                content = content,
            ).invoke()
        }

        // Reached only if the write did not throw; otherwise loading stays true.
        holder.loading.value = false
        holder.loaded.value = true
    }
}
