package app.filepicker

import app.dialog.BaseDialogBuilder
import app.files.DeleteRecursivelyAction
import f2.H_2
import f2.z_2
import g.b_2
import g.f_2
import java.io.File

class FileCopyCoroutine(val file: File, val dialog: f_2, val owner: FileDialogHolder) {
    suspend fun run() {
        try {
            // Failures inside the dispatched call surface here and route to the error dialog.
            z_2.f(H_2.b, DeleteRecursivelyAction(file, null))
            dialog.dismiss()
            owner.onSuccess?.invoke()
        } catch (e: Exception) {
            dialog.dismiss()
            // The error dialog reuses the owner's context; a null message shows no text.
            val errorDialog = BaseDialogBuilder((owner.b as b_2).a, 2)
            (errorDialog.b as b_2).f = e.message
            errorDialog.f()
        }
    }
}
