/*
 * Starts the enabled background services for the host service. It first runs ExtensionDirUpdater
 * on php.ini under the app data directory, using the IO dispatcher. It then starts Nginx, PHP,
 * MariaDB and Redis in that order, each only if its preference is true. PHP and Redis both use
 * DaemonService, with kinds 0 and 1.
 */
package app.startup

import app.daemon.DaemonService
import app.daemon.MariaDbService
import app.daemon.NginxService
import app.io.line.ExtensionDirUpdater
import app.settings.AppPreferences
import com.dalmenix.wstoolbox.application.WSTApplication
import com.dalmenix.wstoolbox.service.WSTService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ServiceStartupJob(private val hostService: WSTService) {

    suspend operator fun invoke() {
        val context = WSTApplication.appContext
        val appDataDir = context.applicationInfo.dataDir
        // The leading slash does no harm, because File(parent, child) still places the path under
        // the data directory.
        val file = File(appDataDir, "/extensions/php/php.ini")

        // This finishes before any service is started.
        withContext(Dispatchers.IO) { ExtensionDirUpdater(file).update() }

        // Preferences are read again before each service, after the previous one has started
        if (AppPreferences.prefs().getBoolean(AppPreferences.NGINX, false))
            NginxService(hostService.baseContext).start()

        if (AppPreferences.prefs().getBoolean(AppPreferences.PHP, false))
            DaemonService(hostService.baseContext, 0).start()

        if (AppPreferences.prefs().getBoolean(AppPreferences.MARIADB, false))
            MariaDbService(hostService.baseContext).start()

        if (AppPreferences.prefs().getBoolean(AppPreferences.REDIS, false))
            DaemonService(hostService.baseContext, 1).start()
    }
}
