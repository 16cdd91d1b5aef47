/*
 * Runs the first-run setup. showDialog opens a non-cancelable progress dialog and keeps it, then
 * installExtensions runs the chosen installers in turn and dismisses it. showDialog has to come
 * first: otherwise dialog is null and nothing is dismissed.
 */
package app.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.io.line.MariaDbInstaller
import app.io.line.NginxInstaller
import app.io.line.PhpInstaller
import app.io.line.RedisInstaller
import app.scan.InstallTarget
import com.dalmenix.wstoolbox.R

/** The first-run setup: a progress dialog while the extensions are unpacked. */
class DialogHelper(private val context: Context) {
    private var dialog: AlertDialog? = null

    fun showDialog() {
        dialog = ProgressDialogBuilder(context).apply {
            setTitle(context.getString(R.string.setup_title))
            progressText = context.getString(R.string.setup_installing)
            setCancelable(false)
        }.show()
    }

    /** Installs the extensions [type] names, then closes the dialog. */
    suspend fun installExtensions(type: InstallTarget) {
        // The installers run one after another in this order; ALL runs all four, and any other
        // target runs only its own.
        if (type == InstallTarget.ALL || type == InstallTarget.NGINX) NginxInstaller.install()
        if (type == InstallTarget.ALL || type == InstallTarget.PHP) PhpInstaller.install()
        if (type == InstallTarget.ALL || type == InstallTarget.MARIADB) MariaDbInstaller.install()
        if (type == InstallTarget.ALL || type == InstallTarget.REDIS) RedisInstaller.install()
        // Reached only after every chosen installer has returned; an exception from one ends the
        // call before this line.
        dialog?.dismiss()
    }
}
