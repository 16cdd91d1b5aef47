/*
 * Reads a vhost file and builds a SiteRecord from the first server_name, listen and root directive
 * values. It returns as soon as all three are non-empty.
 */
package app.io.line

import app.model.SiteRecord
import java.io.File

class VhostFileParser(private val file: File) {

    fun parse(): SiteRecord? {
        if (!file.exists()) return null
        var serverName: String? = null
        var listen: String? = null
        var root: String? = null
        for (line in file.readLines()) {
            // A value that is found is kept even if it trims to empty, so only the first match of
            // each directive counts.
            if (serverName == null) {
                serverName = VhostPatterns.matchDirective(line, "server_name")?.groupValues?.getOrNull(1)?.trim()
            }
            if (listen == null) {
                listen = VhostPatterns.matchDirective(line, "listen")?.groupValues?.getOrNull(1)?.trim()
            }
            if (root == null) {
                root = VhostPatterns.matchDirective(line, "root")?.groupValues?.getOrNull(1)?.trim()
            }
            if (!serverName.isNullOrEmpty() && !listen.isNullOrEmpty() && !root.isNullOrEmpty()) {
                return SiteRecord(file, serverName, listen, root)
            }
        }
        // Reached when the file ends before all three values are non-empty.
        return null
    }

}
