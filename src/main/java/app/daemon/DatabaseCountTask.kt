package app.daemon

import base.SyncResult
import kotlinx.coroutines.delay

class DatabaseCountTask(private val service: MariaDbService) {
    suspend fun run(): SyncResult {
        delay(800)
        // Counts the databases via the bundled client, skipping the header line
        service.prepareCommand("sh", "-c", service.libPath("libmariadb.so") + " -u root -e \"SHOW DATABASES;\" | grep -v \"Database\" | wc -l  \n")
        return service.runCommand()
    }
}
