/*
 * Sends the shutdown command through the client library, returning -1 if nothing runs. The stored
 * flag is cleared before the command runs, whatever its result.
 */
package app.daemon

import app.settings.AppPreferences
import base.SyncResult

class StopRedisAction(val service: DaemonService) {

    suspend operator fun invoke(): SyncResult {
        if (!service.isRunning()) {
            return SyncResult(-1, "Error")
        }
        service.prepareCommand(service.libPath("libredis-cli.so"), "shutdown")
        AppPreferences.prefs().edit().putBoolean(AppPreferences.REDIS, false).apply()
        return service.runCommand()
    }
}
