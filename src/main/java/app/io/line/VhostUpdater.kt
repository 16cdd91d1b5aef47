package app.io.line

import app.model.SiteRecord
import app.io.line.VhostPatterns as AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VhostUpdater(private val vhost: SiteRecord) {

    suspend fun update(): Boolean {
        val vhostFile = vhost.file
        if (!vhostFile.exists()) return false

        val origText = vhostFile.readText()
        
        val serverNamePattern = AppContextHolder.directivePattern("server_name")
        // Each replacement feeds the next, so all three edits land in one write.
        val replacedServerName = serverNamePattern.replace(origText, AppContextHolder.directiveReplacement("server_name", vhost.serverName))
        
        val listenPattern = AppContextHolder.directivePattern("listen")
        val replacedListen = listenPattern.replace(replacedServerName, AppContextHolder.directiveReplacement("listen", vhost.listen))
        
        val rootPattern = AppContextHolder.directivePattern("root")
        val finalText = rootPattern.replace(replacedListen, AppContextHolder.directiveReplacement("root", vhost.root))

        vhostFile.writeText(finalText)
        
        // Re-parses the written file to confirm the directives now hold the record's values.
        val newSite = withContext(Dispatchers.IO) { VhostFileParser(vhostFile).parse() }
        // False if any value failed to round-trip, e.g. a directive absent from the file so
        // nothing was replaced.
        return vhost == newSite
    }

}
