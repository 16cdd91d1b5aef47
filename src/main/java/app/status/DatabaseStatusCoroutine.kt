package app.status

import app.settings.AppPreferences
import app.daemon.DatabaseCountTask
import app.daemon.MariaDbService
import app.store.SettingsStore
import app.util.FeatureRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine: query the MariaDB extension on the IO dispatcher, then publish its status text. */
internal class DatabaseStatusCoroutine(
	private val owner: HomeViewModel
) {
	suspend fun execute() {
		// Clear the status text while the KEY_THIRD flag is not set.
		val firstSeen = !AppPreferences.preferences()
			.getBoolean(AppPreferences.KEY_THIRD, false)
		// Blanked only while KEY_THIRD is false; otherwise the previous text stays visible until
		// the query returns.
		if (firstSeen) owner.statusText.value = ""

		// The cast throws ClassCastException if the DATABASE reader is not a MariaDBExtension.
		val reader = SettingsStore.reader(FeatureRegistry.MARIADB)
			as MariaDbService

		// Query on the IO dispatcher.
		val value = withContext(Dispatchers.IO) { DatabaseCountTask(reader).run() }

		// Set after withContext returns, back on the caller's dispatcher.
		owner.statusText.value = value.message
	}
}
