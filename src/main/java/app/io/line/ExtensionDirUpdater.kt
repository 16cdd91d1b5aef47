/*
 * Rewrites the extension_dir setting of a config file to point at the app's native library
 * directory. It writes only when the first match points somewhere else.
 */
package app.io.line

import com.dalmenix.wstoolbox.application.WSTApplication
import java.io.File

class ExtensionDirUpdater(private val configFile: File){

    fun update(){
        if (!configFile.exists()) {
            return
        }
        val content = configFile.readText()
        // Case-insensitive. The pattern also consumes the quotes and the trailing whitespace,
        // newlines included, so the replacement adds back a single newline.
        val regex = """(?i)\bextension_dir\b\s*=[\s"']*[^"'\s]+["'\s]*""".toRegex()
        val nativeLibraryDir = WSTApplication.appContext.applicationInfo.nativeLibraryDir
        val extensionDir = "extension_dir = \"$nativeLibraryDir\""
        val replacement = StringBuilder(extensionDir).append('\n')
        val match = regex.find(content)
        val matchValue = match?.groups?.get(0)?.value?:return
        // Already points at the native library directory
        if (matchValue.contains(nativeLibraryDir)) {
            return
        }
        configFile.writeText(regex.replace(content, replacement.toString()))
    }
}
