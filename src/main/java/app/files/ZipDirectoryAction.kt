/*
 * Writes the source file or directory tree into a new zip archive at the target.
 */
package app.files

import kotlinx.coroutines.CoroutineScope
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream

class ZipDirectoryAction(
    val target: File,
    val source: File
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        ZipOutputStream(BufferedOutputStream(FileOutputStream(target))).use {
            // Cutting the parent path and its separator keeps the source's own name: a parent of
            // /data gives 6, so /data/x/a.txt becomes x/a.txt.
            ZipUtils.addToZip(source, it, source.parentFile!!.absolutePath.length + 1)
        }
    }
}
