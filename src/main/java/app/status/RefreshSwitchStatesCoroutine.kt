package app.status

import app.store.ServiceControllers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine: set the state of the switch rows already shown and repost each row, so that a switch
 * the user flipped shows its service's real state again, also when the toggle failed. A name in
 * [states] takes its state from there; every other row is read from its service. [position] -1
 * means every row, else only that one.
 */
internal class RefreshSwitchStatesCoroutine(
    private val states: Map<String, Boolean>,
    private val owner: HomeViewModel,
    private val position: Int
) {

    suspend fun execute() {
        // With no rows shown there is nothing to refresh.
        val items = owner.switchItems.value ?: return
        val rows = items.indices.filter { position == -1 || it == position }
        // Services are queried before switching to Main; a name unknown to ServiceControllers
        // throws.
        val read = rows.associateWith { states[items[it].name] ?: ServiceControllers.forName(items[it].name).isRunning() }
        withContext(Dispatchers.Main) {
            for ((row, enabled) in read) {
                items[row].enabled = enabled
                // setValue notifies at once, so each row gets its own notification; -1 then ends
                // the batch.
                owner.changedPosition.value = row
            }
            owner.changedPosition.value = -1
        }
    }
}
