/*
 * Handles clicks on the two buttons of a NewItemDialog, creating an empty file when mode is 0 and
 * a directory for any other mode, both named by the dialog's text input inside its current
 * directory. On a name clash it keeps the dialog open, disables both buttons and shows an error
 * instead.
 */
package app.filepicker

import android.content.DialogInterface
import android.view.View
import app.dialog.BaseDialogBuilder
import androidx.appcompat.app.AlertDialog
import com.dalmenix.wstoolbox.R
import java.io.File
import java.io.IOException

class CreateItemListener(
    private val owner: NewItemDialog, private val dialog: AlertDialog, private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val targetFile = File(owner.currentDir, owner.nameInput.editableText.toString())
                // The message depends on what already exists, not on what was asked for: creating
                // file "a" where a directory "a" exists shows error_same_dir_exist.
                if (targetFile.exists()) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled = false
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
                    owner.errorText.text = owner.params.context.getString(
                        if (targetFile.isFile) R.string.error_file_exists
                        else R.string.error_same_dir_exist
                    )
                }
                else {
                    // Dismissed first, so the dialog closes even if createNewFile throws; a failure
                    // shows in the error dialog.
                    dialog.dismiss()
                    try {
                        targetFile.createNewFile()
                    } catch (e: IOException) {
                        BaseDialogBuilder(owner.params.context, 2).setMessage(e.message).show()
                    }
                    // Runs after the catch, so the callback fires whether or not createNewFile
                    // succeeded.
                    owner.confirmCallback?.invoke()
                }
            }
            else -> {
                val targetFile = File(owner.currentDir, owner.nameInput.editableText.toString())
                if (targetFile.exists()) {
                    // disable buttons
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled = false
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
                    owner.errorText.text = owner.params.context.getString(
                        if (targetFile.isDirectory) R.string.error_dir_exists
                        else R.string.error_same_file_exist
                    )
                }
                else {
                    dialog.dismiss()
                    // mkdirs also creates any missing parent directories of the target.
                    targetFile.mkdirs()
                    owner.confirmCallback?.invoke()
                }
            }
        }
    }
}
