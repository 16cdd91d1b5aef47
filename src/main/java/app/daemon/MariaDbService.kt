package app.daemon

import android.content.Context
import android.util.Log
import base.ServiceController
import base.SyncResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.settings.AppPreferences
import java.io.File

class MariaDbService(context: Context) : ServiceController(context) {
    /**
     * A missing pid file means stopped; otherwise the pid must match a live server process.
     */
    private val pidFile: File = File(dataDir(), "mysqld.pid")
    /**
     * If the server is already running, this returns -1 without launching a second copy.
     */
    override suspend fun start() = withContext(Dispatchers.IO) {
        if (isRunning()) {
            SyncResult(-1, "Error")
        } else {
            AppPreferences.prefs().edit().putBoolean(AppPreferences.MARIADB, true).apply()
            // The trailing & backgrounds the server so runCommand returns without waiting for it to
            // exit.
            prepareCommand("sh", "-c", libPath("libmariadb-server.so") + " &")
            Log.d("WSToolbox", "sh -c export LD_LIBRARY_PATH=${context.applicationInfo.nativeLibraryDir} ${libPath("libmariadb-server.so")} &)")
            runCommand()
            // Give the server time to write its pid file
            delay(600)
            // Success needs both the pid file and a matching process within the 600 ms wait; a
            // failed start clears the running flag again.
            if (isRunning()) {
                SyncResult(0, null)
            }else{
                AppPreferences.prefs().edit().putBoolean(AppPreferences.MARIADB, false).apply()
                SyncResult(-1, "Error")
            }
        }
    }

    override suspend fun isRunning() = withContext(Dispatchers.IO) {
        if (!pidFile.exists()) {
            false
        } else {
            isProcessRunning(pidFile.readText(), "libmariadb-server.so")
        }
    }

    override suspend fun stop() = withContext(Dispatchers.IO) {
        if (isRunning()) {
            AppPreferences.prefs().edit().putBoolean(AppPreferences.MARIADB, false).apply()
            // SIGTERM to every process with this name lets the server shut down cleanly.
            prepareCommand("killall", "-15", "libmariadb-server.so")
            runCommand()
        } else {
            SyncResult(-1, "Error")
        }
    }
}
