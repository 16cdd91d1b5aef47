package app.status

import app.model.SiteSwitchItem
import app.settings.AppPreferences
import app.util.FeatureRegistry
import app.store.SettingsStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine: load the enabled state of every extension, then publish the list. */
internal class LoadFeatureStatusCoroutine(
	private val owner: HomeViewModel
) {

	/** Build items on the caller's dispatcher, then publish on Main. */
	suspend fun execute() {
		// Every registered name gets an item even if its reader reports disabled.
		val items = mutableListOf<SiteSwitchItem>()
		for (featureName in FeatureRegistry.names()) {
			val reader = SettingsStore.reader(featureName)
			val enabled = reader.isEnabled()
			items.add(SiteSwitchItem(featureName, enabled))
		}

		// Merge in stored toggle states
		val siteToggles = mutableMapOf<String, Boolean>()
		// Only true preferences are recorded, so a stored toggle can enable an item but never
		// disable one.
		if (AppPreferences.preferences().getBoolean(AppPreferences.KEY_FIRST, false)) {
			siteToggles[AppPreferences.KEY_FIRST] = true
		}
		if (AppPreferences.preferences().getBoolean(AppPreferences.KEY_SECOND, false)) {
			siteToggles[AppPreferences.KEY_SECOND] = true
		}
		if (AppPreferences.preferences().getBoolean(AppPreferences.KEY_THIRD, false)) {
			siteToggles[AppPreferences.KEY_THIRD] = true
		}
		if (AppPreferences.preferences().getBoolean(AppPreferences.KEY_FOURTH, false)) {
			siteToggles[AppPreferences.KEY_FOURTH] = true
		}
		// Names matching no registry entry are ignored; duplicates all get updated.
		for ((name, enabled) in siteToggles) {
			for (item in items) {
				if (item.name == name) {
					item.enabled = enabled
				}
			}
		}

		// Switch to Main because setValue throws off the main thread.
		withContext(Dispatchers.Main) {
			PublishRulesCoroutine(owner, items).execute()
		}
	}
}
