/*
 * Runs the rename or compress step behind the confirm button of a name prompt, chosen by the
 * constructor that built the listener: the one taking a NameInputDialog and parentDir sets mode 0
 * for rename, and the one taking a CompressDialog sets mode 1 for compress. Both read the typed
 * name from the owner dialog, dismiss it after any checks, show a non-cancelable progress dialog
 * and launch a coroutine in the given lifecycle scope that runs the file action on the IO
 * dispatcher. On success the progress dialog is dismissed and the owner's confirmCallback runs
 * back on the scope's thread. On any exception the progress dialog is dismissed and an error
 * dialog carries the message.
 */
package app.filepicker

import android.content.DialogInterface
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import app.dialog.BaseDialogBuilder
import androidx.appcompat.app.AlertDialog
import app.files.ZipDirectoryAction
import app.files.RenameFileAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.dalmenix.wstoolbox.R
import app.dialog.ProgressDialogBuilder
import java.io.File

class ItemOperationListener : View.OnClickListener {
    val mode: Int
    val dialog: AlertDialog
    /**
     * Typed as NameInputDialog, so the CompressDialog passed for compression must be a subtype of
     * it; both branches read nameInput and params through this field.
     */
    val owner: NameInputDialog
    val lifecycleScope: LifecycleCoroutineScope
    // rename: parent directory; compress: file to compress
    val firstFile: File
    // rename: file to rename; compress: parent directory
    val secondFile: File

    constructor(dialog: AlertDialog, owner: CompressDialog,
                lifecycleScope: LifecycleCoroutineScope, file: File, parent: File) {
        mode = 1
        this.dialog = dialog
        this.owner = owner
        this.lifecycleScope = lifecycleScope
        firstFile = file
        secondFile = parent
    }

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val parentDir = firstFile
                val file = secondFile
                val nameDialog = owner
                val targetFile = File(parentDir, nameDialog.nameInput.editableText.toString())
                val params = nameDialog.params
                // Only rename checks for a clash, and the message describes the item being
                // renamed: renaming a directory onto a name already in use shows
                // error_same_dir_exist, whatever kind of entry holds that name.
                if (targetFile.exists()) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
                    nameDialog.errorText.text = params.context.getString(
                        if (file.isFile) R.string.error_same_file_exist
                        else R.string.error_same_dir_exist
                    )
                }
                else {
                    dialog.dismiss()
                    val builder = ProgressDialogBuilder(params.context)
                    builder.setMessage(params.context.getString(R.string.operation_rename_progress))
                    // Not cancelable, so the user cannot dismiss the progress dialog while the
                    // rename is still running on the IO thread.
                    builder.params.cancelable = false
                    val progressDialog = builder.createDialog()
                    lifecycleScope.launch {
                        try {
                            // withContext suspends the coroutine until the action returns, so the
                            // dismiss and callback below run only after the rename completes; this
                            // passes the IO scope to the action.
                            withContext(Dispatchers.IO) { RenameFileAction(file, targetFile)(this) }
                            progressDialog.dismiss()
                            nameDialog.confirmCallback?.invoke()
                        }
                        catch (e: Exception) {
                            progressDialog.dismiss()
                            val errorBuilder = BaseDialogBuilder(nameDialog.params.context, 2)
                            errorBuilder.params.message = e.message
                            errorBuilder.createDialog()
                        }
                    }
                }
            }
            else -> {
                val file = firstFile
                val parentDir = secondFile
                val compressDialog = owner
                dialog.dismiss()
                // The archive path is the typed name inside secondFile, taken exactly as typed.
                val dstFile = File(parentDir, compressDialog.nameInput.editableText.toString())
                val builder = ProgressDialogBuilder(compressDialog.params.context)
                builder.progressText = "正在压缩..."
                builder.params.cancelable = false
                val progressDialog = builder.createDialog()
                lifecycleScope.launch {
                    try {
                        Log.d("WSToolbox", "${file.absolutePath} ${dstFile.absolutePath}")
                        withContext(Dispatchers.IO) { ZipDirectoryAction(dstFile, file)(this) }
                        progressDialog.dismiss()
                        compressDialog.confirmCallback?.invoke()
                    }
                    catch (e: Exception) {
                        progressDialog.dismiss()
                        val errorBuilder = BaseDialogBuilder(compressDialog.params.context, 2)
                        errorBuilder.params.message = e.message
                        errorBuilder.createDialog()
                    }
                }
            }
        }
    }

    constructor(parentDir: File, owner: NameInputDialog, dialog: AlertDialog,
                file: File, lifecycleScope: LifecycleCoroutineScope) {
        mode = 0
        firstFile = parentDir
        this.owner = owner
        this.dialog = dialog
        secondFile = file
        this.lifecycleScope = lifecycleScope
    }
}
