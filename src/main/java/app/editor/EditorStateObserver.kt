/*
 * Reacts to editor state values by the kind fixed at construction. Loaded text fills and unlocks
 * the editor, a loading flag shows or removes a progress dialog, and a true finished flag closes
 * the activity. Values are cast unchecked, so a wrong type throws ClassCastException.
 */
package app.editor

import app.dialog.ProgressDialogBuilder
import com.dalmenix.wstoolbox.ui.editor.EditorActivity

class EditorStateObserver(
    private val activity: EditorActivity,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // 0: text loaded, 1: loading state, anything else: editing finished
        when (kind) {
            0 -> {
                val text = value as String
                val binding = activity.binding
                binding.editor.setText(text)
                binding.editor.isEditable = true
                // Cleared after setText, so the loaded text itself does not count as an unsaved
                // change.
                activity.hasUnsavedChanges = false
            }

            1 -> {
                val isLoading = value as Boolean

                if (isLoading) {
                    val builder = ProgressDialogBuilder(
                        0,
                        activity,
                        false,
                    )

                    activity.loadingDialog = builder.show()
                } else {
                    activity.loadingDialog?.dismiss()
                    // Nulled so a later false finds no stale dialog to dismiss.
                    activity.loadingDialog = null
                }
            }

            else -> {
                val isLoaded = value as Boolean
                if (isLoaded) activity.finish()
            }
        }
    }
}
