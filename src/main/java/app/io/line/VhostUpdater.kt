/*
 * Replaces the server_name, listen and root directives in a site's file with the record's values
 * and writes the text back. It then re-parses the file and reports whether the result equals the
 * record it was given.
 */
package app.io.line

import app.model.SiteRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VhostUpdater(private val vhost: SiteRecord) {

    suspend fun update(): Boolean {
        val vhostFile = vhost.file
        // A missing file gives false and nothing is written.
        if (!vhostFile.exists()) return false

        val origText = vhostFile.readText()
        
        val serverNamePattern = VhostPatterns.directivePattern("server_name")
        val replacedServerName = serverNamePattern.replace(origText, VhostPatterns.directiveReplacement("server_name", vhost.serverName))
        
        val listenPattern = VhostPatterns.directivePattern("listen")
        // Each replacement works on the previous step's output, so all three edits go out in the
        // single write below.
        val replacedListen = listenPattern.replace(replacedServerName, VhostPatterns.directiveReplacement("listen", vhost.listen))
        
        val rootPattern = VhostPatterns.directivePattern("root")
        val finalText = rootPattern.replace(replacedListen, VhostPatterns.directiveReplacement("root", vhost.root))

        vhostFile.writeText(finalText)
        
        val newSite = withContext(Dispatchers.IO) { VhostFileParser(vhostFile).parse() }
        // A null parse result makes this false, because vhost itself is non-null.
        return vhost == newSite
    }

}
