package app.filepicker

import android.content.Context
import app.dialog.BaseDialogBuilder

/** A confirmation dialog for an action on one file; onSuccess runs once the action is done. */
class FileDialogHolder(context: Context) : BaseDialogBuilder(context, 1) {
    /**
     * When null, success only closes the progress dialog.
     */
    var onSuccess: (() -> Unit)? = null
}
