/*
 * Runs one long-press option on a file when invoked with the option dialog; code picks compress,
 * decode, rename, delete or share. Compress and rename open a name dialog whose OK button is
 * rewired to an ItemOperationListener. Decode and delete ask first and then run their coroutine
 * under a progress dialog. Share sends the file through the system chooser. The name dialogs and
 * confirmations are given a ReloadFilesCallback.
 */
package app.filemanager

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.dialog.ProgressDialogBuilder
import app.filepicker.DeleteFileCoroutine
import app.filepicker.FileDialogHolder
import app.filepicker.ItemOperationListener
import app.filepicker.NameInputDialog
import app.filepicker.unzipFileCoroutine
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import kotlinx.coroutines.launch
import java.io.File

/** The long-press options of a file: 0 compress, 1 decode, 2 rename, 3 delete, 4 share. */
class FileActionLambda(
    private val activity: FileManagerActivity, private val file: File, private val code: Int
) : (AlertDialog) -> Unit {
    constructor(file: File, activity: FileManagerActivity, code: Int) : this(activity, file, code)

    /**
     * A file with no parent gets File(""), and the writable check and the operations then use that
     * path.
     */
    private val parent = file.parentFile ?: File("")

    override fun invoke(optionDialog: AlertDialog) {
        when (code) {
            // The zip name is the full file name plus .zip; for example, site.conf becomes
            // site.conf.zip. The OK listener is replaced after the dialog is shown, so a click no
            // longer closes the dialog by itself.
            0 -> nameDialog(R.string.option_export, "${file.name}.zip").also { (owner, dialog) ->
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                    ItemOperationListener(dialog, owner, activity.lifecycleScope, file, parent)
                )
            }
            1 -> confirm(R.string.confirm_decode, R.string.operation_decode_progress) { progress, holder ->
                unzipFileCoroutine(file, progress, holder)
            }
            // Rename passes the parts in a different order, to a different ItemOperationListener
            // constructor.
            2 -> nameDialog(R.string.option_rename, file.name).also { (owner, dialog) ->
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                    ItemOperationListener(parent, owner, dialog, file, activity.lifecycleScope)
                )
            }
            3 -> confirm(R.string.confirm_delete, R.string.operation_delete_progress) { progress, holder ->
                DeleteFileCoroutine(file, progress, holder).run()
            }
            else -> {
                val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"
                // The authority must match a FileProvider declared in the manifest, and the file
                // must lie under its configured paths; otherwise getUriForFile throws
                // IllegalArgumentException.
                val send = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.dalmenix.wstoolbox.files", file))
                // With a null title the chooser shows the system's default title.
                activity.startActivity(Intent.createChooser(send, null))
            }
        }
    }

    /** The name dialog of compress and rename, shown with the name filled in. */
    private fun nameDialog(title: Int, name: String): Pair<NameInputDialog, AlertDialog> {
        // The fields are set inside apply before createDialog, because the read-only check below
        // reads writable and errorText.
        val owner = NameInputDialog(activity, 1).apply {
            contentView = View.inflate(activity, R.layout.file_input_item, null)
            nameInput = contentView.findViewById(R.id.item_name_input)
            errorText = contentView.findViewById(R.id.error_text)
            writable = parent.canWrite()
            confirmCallback = ReloadFilesCallback(activity, 4)
            setTitle(activity.getString(title))
            setView(contentView)
            // A null listener still adds OK and Cancel with their texts. Cancel just closes the
            // dialog, and the caller sets OK's listener after showing the dialog.
            setOkListener(null)
            setCancelListener(null)
            nameInput.setText(name)
        }
        // createDialog shows the dialog, so getButton returns the buttons from here on; before
        // show it returns null.
        val dialog = owner.createDialog()
        // A read-only parent shows the message and disables OK from the start; ValidationWatcher
        // leaves both as they are while writable is false.
        if (!owner.writable) {
            owner.errorText.text = activity.getString(R.string.read_only_fs)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
        }
        return owner to dialog
    }

    /** Asks before decode and delete; on OK runs the action under a progress dialog. */
    private fun confirm(message: Int, progressText: Int, action: suspend (AlertDialog, FileDialogHolder) -> Unit) {
        // The action gets the progress dialog and this holder, which carries onSuccess.
        FileDialogHolder(activity).apply {
            onSuccess = ReloadFilesCallback(activity, 4)
            setTitle(file.name)
            setMessage(activity.getString(message))
            setOkListener { _, _ ->
                val progress = ProgressDialogBuilder(activity).setMessage(activity.getString(progressText))
                    .setCancelable(false).show()
                // lifecycleScope ties the action to the activity, so destroying the activity
                // cancels it partway.
                activity.lifecycleScope.launch { action(progress, this@apply) }
            }
            setCancelListener(null)
            show()
        }
    }
}
