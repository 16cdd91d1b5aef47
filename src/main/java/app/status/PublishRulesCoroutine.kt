package app.status

import app.model.SiteSwitchItem

/** Coroutine: Publish loaded feature rules to LiveData. */
internal class PublishRulesCoroutine(
	private val owner: HomeViewModel,
	private val items: List<SiteSwitchItem>
) {

	suspend fun execute() {
		// Touches LiveData.value, so it must run on Main.
		owner.rules.value = items
	}
}
