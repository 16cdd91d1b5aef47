/*
 * Moves or renames the source to the target path, returning File.renameTo's success flag.
 */
package app.files

import kotlinx.coroutines.CoroutineScope
import java.io.File

class RenameFileAction(
    val source: File,
    val target: File
) {
    suspend operator fun invoke(scope: CoroutineScope) = source.renameTo(target)
}
