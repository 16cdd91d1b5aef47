@file:JvmName("AppFilesKt")
package kotlin.io

import app.io.line.VhostFieldExtractor
import java.io.File

fun a(file: File, action: VhostFieldExtractor) {
    file.forEachLine(action = action)
}

/**
 * Reads the whole file into memory using UTF-8.
 */
fun b(file: File): List<String> = file.readLines()

fun c(file: File): String = file.readText()

/**
 * Replaces any existing content, written as UTF-8.
 */
fun d(file: File, text: String) {
    file.writeText(text)
}
