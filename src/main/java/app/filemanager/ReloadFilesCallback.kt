package app.filemanager

import com.dalmenix.wstoolbox.ui.file.FileManagerActivity

/** Reloads the listing once a dialog has changed the folder (kind 3 import, 4 new item or file option). */
class ReloadFilesCallback(private val activity: FileManagerActivity, private val kind: Int) : () -> Unit {
    /**
     * kind does not change anything; every kind reloads the same way.
     */
    override fun invoke() {
        activity.viewModel.reload()
    }
}
