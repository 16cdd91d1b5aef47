/*
 * A progress dialog builder whose custom view is an indeterminate ProgressBar. progressText reads
 * and writes the message, so setMessage and progressText set the same line.
 */
package app.dialog

import android.content.Context
import android.widget.ProgressBar

/** A kind-0 dialog: the message above an indeterminate progress bar. */
open class ProgressDialogBuilder(context: Context) : BaseDialogBuilder(context, 0) {
    constructor(kind: Int, context: Context, cancelable: Boolean) : this(context) {
        params.cancelable = cancelable
    }

    var progressText: String?
        get() = params.message
        set(value) {
            params.message = value
        }

    init {
        // The bar is set in init, so a later setView replaces it.
        params.customView = ProgressBar(context).apply { isIndeterminate = true }
    }
}
