/*
 * Runs an editor dialog's button press by the action fixed at construction; the dialog and the
 * clicked button index are ignored.
 */
package app.editor

import android.content.DialogInterface
import com.dalmenix.wstoolbox.ui.editor.EditorActivity

class EditorDialogClickListener(
    private val activity: EditorActivity,
    private val action: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface,
        which: Int,
    ) {
        // 0: save, anything else: leave the editor
        when (action) {
            0 -> {
                activity.saveFile()
            }

            else -> {
                // No save happens on this path, so unsaved edits are not written.
                activity.viewModel.loaded.value = true
            }
        }
    }
}
