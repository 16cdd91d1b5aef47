package app.files

import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class UnzipAction(
    val targetDir: File,
    val input: InputStream
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // if output directory does not exist, create it
        val dest = if (targetDir.canonicalPath == targetDir.absolutePath) targetDir else File(targetDir.canonicalPath)
        if (!dest.exists()) {
            dest.mkdirs()
        }

        val destDirPath: String = targetDir.canonicalPath
        // use closes the zip stream, and with it the input, when the unzip ends or fails.
        ZipInputStream(input.buffered()).use { zipIn ->
            while (true) {
                // A null entry marks the end of the archive.
                val entry: ZipEntry = zipIn.nextEntry ?: break

                val destFile = File(dest, entry.name)
                val destFilePath = destFile.canonicalPath
                // Rejects any entry whose canonical path escapes the target directory, such as "../x".
                // Matching on the separator keeps "/out" from also accepting "/outside".
                if (destFilePath != destDirPath && !destFilePath.startsWith(destDirPath + File.separator)) {
                    throw SecurityException("security exception: path error!")
                }
                if (entry.isDirectory) {
                    destFile.mkdirs()
                } else {
                    // if the entry is a file, extracts it
                    destFile.parentFile?.mkdirs()
                    // The buffered view is not closed, so the zip stream stays open for the next
                    // entry.
                    destFile.outputStream().use { zipIn.buffered().copyTo(it) }
                }
            }
        }
    }
}
