package app.status

import app.model.ServiceSwitchItem

/** Coroutine: Publish loaded switch items to LiveData. */
internal class PublishSwitchItemsCoroutine(
	private val owner: HomeViewModel,
	private val items: List<ServiceSwitchItem>
) {

	/**
	 * The list itself is published, so later changes to its rows show through.
	 */
	suspend fun execute() {
		// Touches LiveData.value, so it must run on Main.
		owner.switchItems.value = items
	}
}
