/*
 * Unpacks file with UnzipAction on the IO dispatcher into the folder holding it, then dismisses
 * the progress dialog and runs owner.onSuccess. Any exception instead dismisses it and shows an
 * error dialog, and the finally block closes the input stream however the try ends.
 */
package app.filepicker

import app.dialog.BaseDialogBuilder
import androidx.appcompat.app.AlertDialog
import app.files.UnzipAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun unzipFileCoroutine(file: File, progressDialog: AlertDialog, owner: FileDialogHolder) {
    val input = file.inputStream()
    try {
        val dest = file.parentFile ?: File("")
        withContext(Dispatchers.IO) { UnzipAction(dest, input)(this) }
        progressDialog.dismiss()
        owner.onSuccess?.invoke()
    }
    catch (e: Exception) {
        progressDialog.dismiss()
        val builder = BaseDialogBuilder(owner.params.context, 2)
        builder.params.message = e.message
        builder.createDialog()
    }
    finally {
        input.close()
    }
}
