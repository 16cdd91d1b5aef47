/*
 * Controls one of two daemons chosen by the variant number. Variant 0 launches libph8.2.8-fpm.so
 * directly and tracks it through a pid file. Every other variant hands the work to the
 * StartRedisAction, StopRedisAction and CheckRedisRunning objects. Variant 0 start and stop check
 * isRunning first, record the PHP flag in AppPreferences, then prepare and run a command on the IO
 * dispatcher.
 */
package app.daemon

import android.content.Context
import base.ServiceController
import base.SyncResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.settings.AppPreferences
import java.io.File

class DaemonService(context: Context, private val variant: Int) : ServiceController(context) {
    /**
     * pidFile is read by the variant 0 branches below and by the Redis actions.
     */
    internal val pidFile: File = when (variant) {
        // Variant 1 uses redis.pid, while 0 and any other value fall back to php-fpm.pid.
        1 -> File(dataDir(), "redis.pid")
        else -> File(dataDir(), "php-fpm.pid")
    }

    override suspend fun start(): SyncResult {
        return when (variant) {
            0 -> withContext(Dispatchers.IO) {
                if (isRunning()) {
                    SyncResult(-1, "Error")
                } else {
                    AppPreferences.prefs().edit().putBoolean(AppPreferences.PHP, true).apply()
                    prepareCommand(libPath("libph8.2.8-fpm.so"))
                    runCommand()
                }
            }

            else -> withContext(Dispatchers.IO) { StartRedisAction(this@DaemonService)() }
        }
    }

    override suspend fun isRunning(): Boolean {
        return when (variant) {
            0 -> withContext(Dispatchers.IO) {
                // A missing pid file means not running without any process check; otherwise the
                // file's text is passed as the pid.
                pidFile.exists() && isProcessRunning(pidFile.readText())
            }

            else -> withContext(Dispatchers.IO) { CheckRedisRunning(this@DaemonService)() }
        }
    }

    override suspend fun stop(): SyncResult {
        return when (variant) {
            0 -> withContext(Dispatchers.IO) {
                if (!isRunning()) {
                    SyncResult(-1, "Error")
                } else {
                    // The flag is cleared before runCommand, so it reads false even when the kill
                    // command fails.
                    prepareCommand("sh", "-c", "kill -QUIT " + pidFile.readText())
                    AppPreferences.prefs().edit().putBoolean(AppPreferences.PHP, false).apply()
                    runCommand()
                }
            }

            else -> withContext(Dispatchers.IO) { StopRedisAction(this@DaemonService)() }
        }
    }
}
