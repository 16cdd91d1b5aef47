/*
 * Deletes the file or its whole directory tree; false means something remained.
 */
package app.files

import kotlinx.coroutines.CoroutineScope
import java.io.File

class DeleteRecursivelyAction(
    val file: File
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        return file.deleteRecursively()
    }
}
