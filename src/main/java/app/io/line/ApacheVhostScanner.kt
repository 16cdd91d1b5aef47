/*
 * Builds site records by parsing every regular file in the Apache vhosts config directory with
 * VhostFileParser, skipping files that parse to null.
 */
package app.io.line

import com.dalmenix.wstoolbox.application.WSTApplication
import app.model.SiteRecord
import java.io.File

object ApacheVhostScanner {

    suspend fun scan(): ArrayList<SiteRecord> {
        val dir =
            File(WSTApplication.appContext.applicationInfo.dataDir, "/extensions/httpd/conf/vhosts")
        val list = ArrayList<SiteRecord>()
        // A missing directory, or a null listFiles result, gives an empty list.
        if (!dir.exists()) {
            return list
        }
        dir.listFiles()?.forEach {
            if (!it.isFile) {
                return@forEach
            }
            val record = VhostFileParser(it).parse()
            if (record != null) {
                list.add(record)
            }
        }
        return list
    }
}
