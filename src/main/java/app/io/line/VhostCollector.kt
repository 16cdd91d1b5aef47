package app.io.line

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.SiteRecord

class VhostCollector {
    /**
     * Results come Apache first, then lighttpd, then the loaded list, and duplicates are kept.
     */
    suspend fun collect(): ArrayList<SiteRecord> {
        val list = ArrayList<SiteRecord>()
        val apache_sp = withContext(Dispatchers.IO) { ApacheVhostScanner.scan() }
        list.addAll(apache_sp)
        val lighttpd_sp = withContext(Dispatchers.IO) { LighttpdVhostScanner.scan() }
        list.addAll(lighttpd_sp)
        val vhostList = withContext(Dispatchers.IO) { VhostListLoader().load() }
        list.addAll(vhostList)
        return list
    }
}
