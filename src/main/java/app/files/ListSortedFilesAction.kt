/*
 * Returns the directory's direct children, directories first and then by name; a missing or
 * unlistable directory gives an empty list.
 */
package app.files

import kotlinx.coroutines.CoroutineScope
import java.io.File

class ListSortedFilesAction(
    private val dir: File
) {
    suspend operator fun invoke(scope: CoroutineScope): List<File> {
        val files = mutableListOf<File>()
        if (dir.exists()) {
            dir.listFiles()?.forEach { file ->
                files.add(file)
            }
        }
        files.sortWith(compareBy(FileLambdas.DIRECTORY_FIRST, FileLambdas.FILE_NAME))
        return files
    }
}
