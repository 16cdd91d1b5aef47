/*
 * Prompts for a name in currentDir and creates either a new folder or a new file from it. The init
 * block relabels the two buttons, the positive one as new folder and the negative one as new file.
 * createDialog then disables both buttons when the folder is not writable, raises the keyboard and
 * attaches a ValidationWatcher. It also wires each button to a CreateItemListener whose mode
 * matches its label.
 */
package app.filepicker

import android.content.Context
import android.content.DialogInterface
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
import com.dalmenix.wstoolbox.R
import java.io.File

class NewItemDialog(context: Context, currPath: File) :
        BaseDialogBuilder(context, 1) {
    val currentDir: File = currPath
    var confirmCallback: (() -> Unit)? = null

    val contentView: View = View.inflate(context, R.layout.file_input_item, null)
    val nameInput = contentView.findViewById<TextInputEditText>(R.id.item_name_input)
    val errorText = contentView.findViewById<MaterialTextView>(R.id.error_text)

    init {
        params.customView = contentView
        params.title = context.getString(R.string.action_new_item)
        setOkListener(null)
        with (params) {
            positiveText = context.getString(R.string.new_folder)
            // Null here because the real click handling is attached in createDialog once the
            // buttons exist.
            positiveListener = null
            negativeText = context.getString(R.string.new_file)
            negativeListener = null
        }
    }

    override fun createDialog(): AlertDialog {
        val dialog = super.createDialog()
        // Checked once at creation, so a read-only folder shows read_only_fs and disables both
        // buttons before anything is typed.
        if (!currentDir.canWrite()) {
            errorText.text = params.context.getString(R.string.read_only_fs)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled = false
        }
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
        nameInput.addTextChangedListener(ValidationWatcher(dialog, this, 1))
        // Mode 0 creates a file, so it goes on the negative button labelled new file, and mode 1
        // creates a folder on the positive one; these listeners replace the default close-on-click
        // behaviour.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(CreateItemListener(this, dialog, 0))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(CreateItemListener(this, dialog, 1))
        return dialog
    }
}
