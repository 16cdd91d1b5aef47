/*
 * Deletes a file or folder tree on the IO dispatcher, then dismisses the given dialog and runs the
 * owner's success callback; on any exception it dismisses the dialog and shows the exception
 * message instead.
 */
package app.filepicker

import app.dialog.BaseDialogBuilder
import app.files.DeleteRecursivelyAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.appcompat.app.AlertDialog
import java.io.File

class DeleteFileCoroutine(val file: File, val dialog: AlertDialog, val owner: FileDialogHolder) {
    suspend fun run() {
        try {
            withContext(Dispatchers.IO) { DeleteRecursivelyAction(file)(this) }
            dialog.dismiss()
            owner.onSuccess?.invoke()
        } catch (e: Exception) {
            dialog.dismiss()
            val errorDialog = BaseDialogBuilder(owner.params.context, 2)
            errorDialog.setMessage(e.message)
            errorDialog.show()
        }
    }
}
