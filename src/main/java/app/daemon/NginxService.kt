package app.daemon

import android.content.Context
import base.SettingsReader
import base.SyncResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.settings.AppPreferences

class NginxService(context: Context) : SettingsReader(context) {
    init {
        // Runs the nginx binary once on construction
        exec(libPath("libngx.so"))
    }
    /**
     * Signals a running master to reload, otherwise starts nginx fresh; either way returns
     * finish().
     */
    override suspend fun reload() = withContext(Dispatchers.IO) {
        if (isRunning()) {
            exec(libPath("libngx.so"), "-s", "reload")
        } else {
            exec(libPath("libngx.so"))
        }
        finish()
    }

    override suspend fun start() = withContext(Dispatchers.IO) {
        // If nginx is already running, this returns -1 without launching a second instance.
        if (!this@NginxService.isRunning()) {
            exec(libPath("libngx.so"))
            AppPreferences.prefs()
                .edit()
                .putBoolean(AppPreferences.NGINX_RUNNING, true)
                .apply()
            finish()
        } else {
            SyncResult(-1, "Error")
        }
    }

    override suspend fun isRunning() = withContext(Dispatchers.IO) {
        // Judged by process name alone; no pid file is checked.
        isProcessRunning(null, "libngx.so")
    }

    override suspend fun stop() = withContext(Dispatchers.IO) {
        if (this@NginxService.isRunning()) {
            AppPreferences.prefs().edit().putBoolean(AppPreferences.NGINX_RUNNING, false).apply()
            // quit asks nginx for a graceful shutdown, letting workers finish current requests.
            exec(
                libPath("libngx.so"),
                "-s", "quit"
            )
            finish()
        } else {
            SyncResult(-1, "Error")
        }
    }
}
