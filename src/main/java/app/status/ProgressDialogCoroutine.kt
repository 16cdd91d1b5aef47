package app.status

import app.dialog.BaseDialogBuilder
import app.dialog.ProgressDialogBuilder
import app.store.ServiceControllers
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.fragment.home.HomeFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Shows a non-cancelable progress dialog while the named service is restarted or stopped,
// then reports a failure message if the operation returned a non-zero code.
class ProgressDialogCoroutine(
    private val name: String,
    private val fragment: HomeFragment,
    private val restart: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val service = ServiceControllers.forName(name)
        val dialog =
            ProgressDialogBuilder(0, fragment.requireContext(), false)
                .apply { setMessage(fragment.getString(if (restart) R.string.app_toast8 else R.string.app_toast10)) }
                .apply { setCancelable(false) }
                .show()
        // Waits half a second before starting the operation, so the progress dialog is on screen
        // before the blocking restart or stop begins.
        delay(500L)
        val result = if (restart) service.restart() else service.stop()
        // Dismisses before reloading, so the refreshed home data is not drawn under a stale
        // dialog.
        dialog.dismiss()
        fragment.loadData()
        // A zero code means success and shows nothing further.
        if (result.code != 0)
            BaseDialogBuilder(2, fragment.requireContext(), false)
                .apply { setMessage(result.message) }
                .show()
    }
}
