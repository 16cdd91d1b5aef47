package app.status

import app.model.ServiceSwitchItem
import app.settings.AppPreferences
import app.util.FeatureRegistry
import app.store.ServiceControllers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine: load the enabled state of every extension, then publish the list. */
internal class LoadFeatureStatusCoroutine(
	private val owner: HomeViewModel
) {

	/** Build items on the caller's dispatcher, then publish on Main. */
	suspend fun execute() {
		// Every registered name gets an item even if its controller reports disabled.
		val items = mutableListOf<ServiceSwitchItem>()
		for (featureName in FeatureRegistry.names()) {
			val controller = ServiceControllers.forName(featureName)
			val enabled = controller.isRunning()
			items.add(ServiceSwitchItem(featureName, enabled))
		}

		// Merge in stored toggle states
		val storedToggles = mutableMapOf<String, Boolean>()
		// Only true preferences are recorded, so a stored toggle can enable an item but never
		// disable one.
		if (AppPreferences.prefs().getBoolean(AppPreferences.NGINX, false)) {
			storedToggles[AppPreferences.NGINX] = true
		}
		if (AppPreferences.prefs().getBoolean(AppPreferences.PHP, false)) {
			storedToggles[AppPreferences.PHP] = true
		}
		if (AppPreferences.prefs().getBoolean(AppPreferences.MARIADB, false)) {
			storedToggles[AppPreferences.MARIADB] = true
		}
		if (AppPreferences.prefs().getBoolean(AppPreferences.REDIS, false)) {
			storedToggles[AppPreferences.REDIS] = true
		}
		// Names matching no registry entry are ignored; duplicates all get updated.
		for ((name, enabled) in storedToggles) {
			for (item in items) {
				if (item.name == name) {
					item.enabled = enabled
				}
			}
		}

		// Switch to Main because setValue throws off the main thread.
		withContext(Dispatchers.Main) {
			PublishSwitchItemsCoroutine(owner, items).execute()
		}
	}
}
