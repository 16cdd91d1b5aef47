/*
 * Gathers site records by running the Apache scanner, the lighttpd scanner and VhostListLoader one
 * after another on the IO dispatcher, then joins their results in that order.
 */
package app.io.line

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.SiteRecord

class VhostCollector {
    suspend fun collect(): ArrayList<SiteRecord> {
        val list = ArrayList<SiteRecord>()
        val apacheSites = withContext(Dispatchers.IO) { ApacheVhostScanner.scan() }
        list.addAll(apacheSites)
        val lighttpdSites = withContext(Dispatchers.IO) { LighttpdVhostScanner.scan() }
        list.addAll(lighttpdSites)
        val vhostList = withContext(Dispatchers.IO) { VhostListLoader().load() }
        // Records are not deduplicated across the sources.
        list.addAll(vhostList)
        return list
    }
}
