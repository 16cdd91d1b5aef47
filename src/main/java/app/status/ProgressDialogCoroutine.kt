package app.status

import app.config.AppConstants
import app.message.BaseDialogBuilder
import app.progress.ProgressDialogBuilder
import app.settings.SettingsStore
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.fragment.home.HomeFragment
import f2.CoroutineScope
import f2.delay
import g.b_2

// Shows a non-cancelable progress dialog while the named session is restarted or stopped,
// then reports a failure message if the operation returned a non-zero code.
class ProgressDialogCoroutine(
    private val name: String,
    private val fragment: HomeFragment,
    private val restart: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppConstants.value
        val settings = SettingsStore.create(name)
        val builder =
            ProgressDialogBuilder(0, fragment.requireContext(), false)
                .apply { i(fragment.getString(if (restart) R.string.app_toast8 else R.string.app_toast10)) }
                .apply { (b as b_2).m = false }
                .f()
        // Waits half a second before starting the operation, so the progress dialog is on screen
        // before the blocking restart or stop begins.
        delay(500L)
        val result = if (restart) settings.restart() else settings.stop()
        // Dismisses before reloading, so the refreshed home data is not drawn under a stale
        // dialog.
        builder.dismiss()
        fragment.loadData()
        // A zero code means success and shows nothing further.
        if (result.code != 0)
            BaseDialogBuilder(2, fragment.requireContext(), false)
                .apply { (b as b_2).f = result.message }
                .f()
    }
}
