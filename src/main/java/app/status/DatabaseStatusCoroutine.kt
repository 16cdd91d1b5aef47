package app.status

import app.settings.AppPreferences
import app.daemon.DatabaseCountTask
import app.daemon.MariaDbService
import app.store.ServiceControllers
import app.util.FeatureRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine: query the MariaDB extension on the IO dispatcher, then publish its status text. */
internal class DatabaseStatusCoroutine(
	private val owner: HomeViewModel
) {
	suspend fun execute() {
		// Clear the count while the MariaDB running flag is not set.
		val mariadbStopped = !AppPreferences.prefs()
			.getBoolean(AppPreferences.MARIADB, false)
		// Blanked only while that flag is false; otherwise the previous text stays visible until
		// the query returns.
		if (mariadbStopped) owner.databaseCount.value = ""

		// The cast throws ClassCastException if the MariaDB controller is not a MariaDbService.
		val controller = ServiceControllers.forName(FeatureRegistry.MARIADB)
			as MariaDbService

		// Query on the IO dispatcher.
		val value = withContext(Dispatchers.IO) { DatabaseCountTask(controller).run() }

		// Set after withContext returns, back on the caller's dispatcher.
		owner.databaseCount.value = value.message
	}
}
