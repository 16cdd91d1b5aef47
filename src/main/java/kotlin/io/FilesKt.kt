/*
 * Wrappers over kotlin.io File extensions that read a file line by line or whole, or overwrite it,
 * in UTF-8 by default.
 */
@file:JvmName("AppFilesKt")
package kotlin.io

import app.io.line.VhostFieldExtractor
import java.io.File

fun forEachLine(file: File, action: VhostFieldExtractor) {
    file.forEachLine(action = action)
}

fun readLines(file: File): List<String> = file.readLines()

fun readText(file: File): String = file.readText()

fun writeText(file: File, text: String) {
    file.writeText(text)
}
