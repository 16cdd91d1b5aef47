/*
 * Overwrites the file with the content's full text, in the caller's coroutine context.
 */
package app.editor

import io.github.rosemoe.sora.text.Content
import java.io.File

class WriteFileJob(
    private val file: File,
    private val content: Content,
) {
    suspend operator fun invoke() {
        file.writeText(content.toString())
    }
}
