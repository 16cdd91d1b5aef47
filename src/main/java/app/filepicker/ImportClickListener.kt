/*
 * Handles the confirm click of an import dialog. If the typed name already exists under the parent
 * folder, it refuses the name. Otherwise it copies the given input stream into a new file there on
 * the IO dispatcher, behind a progress dialog. The copy runs in the lifecycle scope, so it is tied
 * to that lifecycle. Success runs the owner's dismiss callback, and failure shows the exception
 * message.
 */
package app.filepicker

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import app.dialog.BaseDialogBuilder
import app.files.CopyStreamToOutput
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog
import app.dialog.ProgressDialogBuilder
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import com.dalmenix.wstoolbox.R

class ImportClickListener(val parent: File, val owner: ImportFileDialog, val dialog: AlertDialog, val lifecycleScope: LifecycleCoroutineScope, val inputStream: InputStream, val fileName: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The copy is written under the name typed in nameInput.
        val exists = File(parent, owner.nameInput.editableText.toString()).exists()
        val params = owner.params
        if (exists) {
            // The existing entry is not overwritten: the positive button is disabled and an error
            // is shown, and the dialog stays open so another name can be typed.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
            owner.errorText.text = params.context.getString(R.string.folder_exists_error)
        } else {
            // The name dialog is closed only on this branch, before the copy starts.
            dialog.dismiss()
            val file = File(parent, owner.nameInput.editableText.toString())

            val waitDialogBuilder = ProgressDialogBuilder(params.context)
            waitDialogBuilder.setMessage(params.context.getString(R.string.copying_wait_message))
            // The progress dialog cannot be cancelled by the user while the copy runs; it is
            // dismissed on both the success and the error path below.
            waitDialogBuilder.setCancelable(false)
            val waitDialog = waitDialogBuilder.show()

            lifecycleScope.launch {
                try {
                    // Opened inside the try, so an open failure shows in the error dialog.
                    withContext(Dispatchers.IO) { CopyStreamToOutput(inputStream, FileOutputStream(file))(this) }
                    waitDialog.dismiss()
                    owner.dismissCallback?.invoke()
                } catch (e: Exception) {
                    waitDialog.dismiss()
                    val errorDialog = BaseDialogBuilder(owner.params.context, 2)
                    errorDialog.setMessage(e.message)
                    errorDialog.show()
                }
            }
        }
    }
}
