/*
 * Creates a vhost config file in the app's nginx vhosts folder, fills it from a bundled template,
 * and then rewrites its directives with the given values. The name is serverName_listen.conf, with
 * a numeric suffix added when that name is taken. It returns false if a candidate name would land
 * outside the folder, and otherwise returns the updater's result.
 */
package app.io.line

import app.files.CopyStreamToFile
import app.model.SiteRecord
import com.dalmenix.wstoolbox.application.WSTApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class VhostFileCreator(
    private val serverName: String,
    private val listen: String,
    private val root: String
) {


    suspend fun create(): Boolean {
        val folder = File(WSTApplication.appContext.dataDir, "/extensions/nginx/conf/vhosts")
        var targetFile = File(folder, serverName + "_" + listen + ".conf")
        // Canonical paths resolve '..' and slashes in serverName or listen, so only a file
        // directly inside the folder passes.
        if (!isDirectChild(folder, targetFile)) return false
        var index = 1
        // For example, if a_80.conf exists, it tries a_80_1.conf and then a_80_2.conf, checking
        // each candidate the same way.
        while (targetFile.exists()) {
            val numberedName = serverName + "_" + listen + "_" + index + ".conf"
            targetFile = File(folder, numberedName)
            if (!isDirectChild(folder, targetFile)) return false
            index++
        }
        targetFile.createNewFile()
        val site = SiteRecord(targetFile, serverName, listen, root)
        val stream = WSTApplication.appContext.assets.open("templates/default_localhost_nginx.conf")
        withContext(Dispatchers.IO) { CopyStreamToFile(targetFile, stream)(this) }
        return withContext(Dispatchers.IO) { VhostUpdater(site).update() }
    }

    private fun isDirectChild(folder: File, file: File): Boolean {
        val base = folder.canonicalFile.toPath()
        val target = file.canonicalFile.toPath()
        return target.parent == base
    }

    
}
