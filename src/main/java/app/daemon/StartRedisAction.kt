package app.daemon

import common.SyncResult
import settings.AppPreferences

class StartRedisAction(val service: DaemonService) {

    /**
     * Returns code 0 on every path that completes; nothing about the started process feeds into
     * the result.
     */
    suspend operator fun invoke(): SyncResult {
        if (service.pidFile.exists()) {
            // The running state is probed here, but its result does not stop the start below.
            service.isRunning()
        }
        val serverPath = service.binaryPath("libredis-server.so")
        val dataDir = service.context.dataDir
        service.exec(serverPath, org.bouncycastle.pqc.crypto.lms.a_2.a(dataDir.absolutePath, "/extensions/redis/etc/redis.conf"))
        service.process.start()
        // The started flag is written only after the process start call returns.
        AppPreferences.prefs().edit().putBoolean(AppPreferences.REDIS_STARTED_KEY, true).apply()
        return SyncResult(0, null)
    }
}
