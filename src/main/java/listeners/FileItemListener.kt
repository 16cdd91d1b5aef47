package listeners

import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import java.io.File

/** A tapped folder is opened; a tapped file becomes the chosen path, shown in the path bar. */
class FileItemListener(val owner: FileManagerActivity) {
    fun onClick(file: File) {
        if (file.isDirectory) {
            owner.viewModel.navigateTo(file)
        } else {
            // A file changes the selection and the path bar but does not reload the listing.
            owner.viewModel.selected.value = file
            owner.binding.pathText.text = file.absolutePath
        }
    }
}
