package app.filepicker

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import app.dialog.BaseDialogBuilder

/**
 * A changed name clears the error and enables the buttons a conflict disabled: mode 0 the positive
 * one, mode 1 both. A read-only folder keeps its message and its buttons disabled.
 */
class ValidationWatcher(
    private val dialog: AlertDialog, private val owner: BaseDialogBuilder?, private val mode: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Null or other owners return early. NewItemDialog rechecks its folder's write access on
        // every edit.
        val errorText = when (owner) {
            is ImportFileDialog -> owner.errorText.takeIf { owner.writable }
            is NameInputDialog -> owner.errorText.takeIf { owner.writable }
            is NewItemDialog -> owner.errorText.takeIf { owner.currentDir.canWrite() }
            else -> null
        } ?: return
        errorText.text = ""
        // The name is not checked here: any edit re-enables the button, and the conflict is found
        // again on click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = true
        if (mode == 1) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled = true
    }
}
