/*
 * Collects a dialog's title, message, custom view, cancelability and buttons in params through
 * chainable setters, then builds a Material dialog from them in create. kind sets the starting
 * values in init: kind 2 starts with the error title and an OK button. The setters only write
 * params, so calls before create may come in any order, and a later call replaces an earlier one.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dalmenix.wstoolbox.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The app's dialog builder. kind 0 = progress, 1 = plain or custom view, 2 = error message (titled,
 * with an OK button). The button setters' text is OK or Cancel unless given.
 */
open class BaseDialogBuilder(val context: Context, val kind: Int) {
    constructor(context: Context) : this(context, 1)

    /**
     * cancelable is written after the primary constructor and init have run, so it replaces the
     * default true.
     */
    constructor(kind: Int, context: Context, cancelable: Boolean) : this(context, kind) {
        params.cancelable = cancelable
    }

    class DialogParams(val context: Context) {
        var title: String? = null
        var message: String? = null
        var customView: View? = null
        var cancelable = true
        var positiveText: String? = null
        var positiveListener: DialogInterface.OnClickListener? = null
        var negativeText: String? = null
        var negativeListener: DialogInterface.OnClickListener? = null
    }

    val params = DialogParams(context)

    /**
     * Runs after params is created, because property initializers and init blocks run in source
     * order; a later setTitle or setPositiveButton still replaces these values.
     */
    init {
        if (kind == 2) {
            params.title = context.getString(R.string.dialog_title_error)
            params.positiveText = context.getString(R.string.ok)
        }
    }

    fun setTitle(title: String?) = apply { params.title = title }

    fun setMessage(message: String?) = apply { params.message = message }

    fun setView(view: View?) = apply { params.customView = view }

    fun setCancelable(cancelable: Boolean) = apply { params.cancelable = cancelable }

    /**
     * The default text is read from the context on each call; passing text replaces it.
     */
    fun setPositiveButton(listener: DialogInterface.OnClickListener?, text: String = context.getString(R.string.ok)) = apply {
        params.positiveText = text
        params.positiveListener = listener
    }

    fun setNegativeButton(listener: DialogInterface.OnClickListener?, text: String = context.getString(R.string.cancel)) = apply {
        params.negativeText = text
        params.negativeListener = listener
    }

    fun setOkListener(listener: DialogInterface.OnClickListener?) = setPositiveButton(listener)

    fun setCancelListener(listener: DialogInterface.OnClickListener?) = setNegativeButton(listener)

    /** Builds the dialog without showing it. */
    fun create(): AlertDialog {
        val builder = MaterialAlertDialogBuilder(context)
            .setTitle(params.title)
            .setMessage(params.message)
            .setView(params.customView)
            .setCancelable(params.cancelable)
        // A button is added only when its text is set; a null listener with text gives a button
        // that just closes the dialog.
        params.positiveText?.let { builder.setPositiveButton(it, params.positiveListener) }
        params.negativeText?.let { builder.setNegativeButton(it, params.negativeListener) }
        return builder.create()
    }

    /** Builds and shows the dialog; its buttons exist only from here on. */
    open fun createDialog(): AlertDialog = create().also { it.show() }

    /**
     * show delegates to createDialog, so a subclass that overrides createDialog also changes what
     * show does.
     */
    fun show(): AlertDialog = createDialog()
}
