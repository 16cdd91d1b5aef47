/*
 * Lists the vhosts folder under the app data directory and parses each regular file on the IO
 * dispatcher. It keeps the records that parse and skips files that yield null.
 */
package app.io.line

import app.model.SiteRecord
import com.dalmenix.wstoolbox.application.WSTApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class VhostListLoader {

    suspend fun load(): List<SiteRecord> {
        val vhosts: MutableList<SiteRecord> = mutableListOf()
        val vhostDir = File(WSTApplication.appContext.applicationInfo.dataDir + "/extensions/nginx/conf/vhosts")
        // A missing folder gives an empty list, as does a null result from listFiles below.
        if (!vhostDir.exists()) return vhosts

        vhostDir.listFiles()?.let { files ->
            for (file in files) {
                if (file.isFile) {
                    withContext(Dispatchers.IO) { VhostFileParser(file).parse() }?.let { vhosts.add(it) }
                }
            }
        }
        return vhosts
    }


}
