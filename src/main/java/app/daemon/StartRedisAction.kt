package app.daemon

import app.settings.AppPreferences
import base.SyncResult

class StartRedisAction(val service: DaemonService) {

    /**
     * Returns -1 if the server already runs; otherwise code 0, and nothing about the started
     * process feeds into the result.
     */
    suspend operator fun invoke(): SyncResult {
        if (service.pidFile.exists() && service.isRunning()) {
            return SyncResult(-1, "Error")
        }
        val serverPath = service.libPath("libredis-server.so")
        val dataDir = service.context.dataDir
        service.prepareCommand(serverPath, dataDir.absolutePath + "/extensions/redis/etc/redis.conf")
        service.processBuilder.start()
        // Give the server time to write its pid file, as MariaDbService does, so a status read
        // right after the start sees it running.
        repeat(20) { if (!service.pidFile.exists()) kotlinx.coroutines.delay(50) }
        // The started flag is written only after the process start call returns.
        AppPreferences.prefs().edit().putBoolean(AppPreferences.REDIS, true).apply()
        return SyncResult(0, null)
    }
}
