/*
 * Builds the name prompt shown before a stream is imported into a folder, where the layout's text
 * field holds the target name and its error view reports problems. importFile fills in the name,
 * creates the dialog and resolves the destination folder. It then blocks the confirm button when
 * that folder is not writable and hands the copy to an ImportClickListener bound to the positive
 * button.
 */
package app.filepicker

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import app.dialog.BaseDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import app.compat.CompatWrapper
import androidx.appcompat.app.AlertDialog
import com.dalmenix.wstoolbox.R
import insets.ApiLevel30InsetsHelper
import insets.CompatInsetsHelper
import insets.LegacyInsetsHelper
import java.io.File
import java.io.InputStream

class ImportFileDialog(context: Context) : BaseDialogBuilder(context, 1) {
    var dismissCallback: (() -> Unit)? = null

    val contentView: View = View.inflate(context, R.layout.file_input_item, null)
    var writable = true
    val nameInput = contentView.findViewById<TextInputEditText>(R.id.item_name_input)
    val errorText = contentView.findViewById<MaterialTextView>(R.id.error_text)

    init {
        params.customView = contentView
        setOkListener(null)
        setCancelListener(null)
        params.title = context.getString(R.string.import_file)
    }

    override fun createDialog(): AlertDialog {
        val dialog = super.createDialog()
        dialog.window?.also { window ->
            // pick the insets controller matching the running API level
            val keyboard = CompatWrapper(contentView)
            val sdk = Build.VERSION.SDK_INT
            // For example, on API 28 the middle branch picks CompatInsetsHelper, and below 26 the
            // legacy helper is used.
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
        nameInput.addTextChangedListener(ValidationWatcher(dialog, this, 0))
        return dialog
    }

    fun importFile(lifecycleScope: LifecycleCoroutineScope,
                   inputStream: InputStream, parentFile: File, fileName: String) {
        // Set before createDialog, so the ValidationWatcher attached there does not see this
        // initial text as an edit.
        nameInput.setText(fileName)
        val dialog = createDialog()
        // Passing a file resolves to the folder holding it, so the import lands next to that file;
        // a directory is used as is.
        val destDir = if (parentFile.isFile) parentFile.parentFile ?: File("") else parentFile
        // dest must be a folder
        if (!destDir.canWrite()) {
            errorText.text = params.context.getString(R.string.read_only_fs)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
            writable = false
        }
        // Replacing the button's listener after creation stops the dialog from closing by itself
        // on a click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
            ImportClickListener(destDir, this, dialog, lifecycleScope, inputStream, fileName)
        )
    }
}
