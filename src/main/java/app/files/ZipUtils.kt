package app.files

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtils {
    /**
     * zip the folder
     *
     * @param root       current file
     * @param zos        zip stream the entries are written to
     * @param startIndex length of the path prefix cut from entry names
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun addToZip(root: File, zos: ZipOutputStream, startIndex: Int) {
        // Entry names keep the platform separator. On Windows they use backslashes.
        val fileName = root.absolutePath.substring(startIndex)
        if (root.isDirectory) {
            val files = root.listFiles()

            // A null listing, from an I/O error or a denied read, is stored as an empty directory
            // too.
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    addToZip(file, zos, startIndex)
                }
            } else {
                // The trailing slash marks a directory entry. Only empty directories get one,
                // since others are implied by their files' paths.
                val zipEntry = ZipEntry("$fileName/")
                zos.putNextEntry(zipEntry)
                zos.closeEntry()
            }
        } else {
            FileInputStream(root).use { fis ->
                BufferedInputStream(fis).use { bis ->
                    val zipEntry = ZipEntry(fileName)
                    zos.putNextEntry(zipEntry)
                    // The entry is left open here. The next putNextEntry or closing the stream
                    // ends it.
                    bis.copyTo(zos, 1024)
                }
            }
        }
    }
}
