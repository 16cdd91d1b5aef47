/*
 * Starts, stops and reloads the bundled libngx.so binary, detecting it by process name alone
 * rather than by a pid file. Each action prepares a command with prepareCommand and then executes
 * it with runCommand on the IO dispatcher. Start and stop also record the NGINX flag in
 * AppPreferences.
 */
package app.daemon

import android.content.Context
import base.ServiceController
import base.SyncResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.settings.AppPreferences

class NginxService(context: Context) : ServiceController(context) {
    init {
        // Prepares the nginx command on construction
        prepareCommand(libPath("libngx.so"))
    }
    /**
     * Signals a running master to reload, otherwise starts nginx fresh; either way returns
     * runCommand().
     */
    override suspend fun reload() = withContext(Dispatchers.IO) {
        if (isRunning()) {
            // The -s reload option signals the already running master instead of launching a
            // second instance.
            prepareCommand(libPath("libngx.so"), "-s", "reload")
        } else {
            prepareCommand(libPath("libngx.so"))
        }
        runCommand()
    }

    override suspend fun start() = withContext(Dispatchers.IO) {
        if (!isRunning()) {
            prepareCommand(libPath("libngx.so"))
            AppPreferences.prefs()
                .edit()
                .putBoolean(AppPreferences.NGINX, true)
                .apply()
            runCommand()
        } else {
            SyncResult(-1, "Error")
        }
    }

    override suspend fun isRunning() = withContext(Dispatchers.IO) {
        isProcessRunning(null, "libngx.so")
    }

    override suspend fun stop() = withContext(Dispatchers.IO) {
        if (isRunning()) {
            // The flag is cleared before the quit command runs, so it reads false even if quitting
            // fails.
            AppPreferences.prefs().edit().putBoolean(AppPreferences.NGINX, false).apply()
            prepareCommand(
                libPath("libngx.so"),
                "-s", "quit"
            )
            runCommand()
        } else {
            SyncResult(-1, "Error")
        }
    }
}
