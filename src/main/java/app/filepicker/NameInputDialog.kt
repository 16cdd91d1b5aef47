/*
 * Provides a name prompt that raises the keyboard, with view fields supplied from outside.
 * contentView, nameInput and errorText are lateinit, so they must be assigned before createDialog
 * runs, or the first access throws UninitializedPropertyAccessException. createDialog then shows
 * the soft keyboard through the helper for the running API level, focuses the input and attaches a
 * ValidationWatcher bound to the new dialog.
 */
package app.filepicker

import android.content.Context
import android.os.Build
import android.view.View
import app.dialog.BaseDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import app.compat.CompatWrapper
import androidx.appcompat.app.AlertDialog
import insets.ApiLevel30InsetsHelper
import insets.CompatInsetsHelper
import insets.LegacyInsetsHelper

class NameInputDialog(context: Context, theme: Int) : BaseDialogBuilder(context, theme) {
    var confirmCallback: (() -> Unit)? = null
    /**
     * writable defaults to false here, unlike ImportFileDialog.
     */
    var writable = false
    lateinit var contentView: View
    lateinit var nameInput: TextInputEditText
    lateinit var errorText: MaterialTextView
    override fun createDialog(): AlertDialog {
        val dialog = super.createDialog()
        dialog.window?.also { window ->
            // pick the insets controller matching the running API level
            val keyboard = CompatWrapper(contentView)
            val sdk = Build.VERSION.SDK_INT
            val insets = if (sdk >= 30) {
                ApiLevel30InsetsHelper(window.insetsController, keyboard).also { it.window = window }
            } else if (sdk >= 26) {
                CompatInsetsHelper(window, keyboard)
            } else {
                LegacyInsetsHelper(window, keyboard)
            }
            insets.showKeyboard()
        }
        nameInput.requestFocus()
        // Added on each createDialog call, so a second call stacks another watcher on the same
        // input.
        nameInput.addTextChangedListener(ValidationWatcher(dialog, this, 1))
        return dialog
    }
}
