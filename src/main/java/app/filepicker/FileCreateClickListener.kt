package app.filepicker

import android.view.View
import androidx.lifecycle.r_2
import app.dialog.BaseDialogBuilder
import app.files.CopyStreamToOutput
import f2.H_2
import f2.z_2
import g.b_2
import g.f_2
import h1.a_2
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.jvm.internal.Ref

class FileCreateClickListener(val parent: Ref.ObjectRef<File>, val owner: FileDialogState, val dialog: f_2, val lifecycleScope: r_2, val inputStream: InputStream, val fileName: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Checks the name typed in fileNameInput, but the copy below writes fileName instead.
        val exists = File(parent.element, owner.fileNameInput.editableText.toString()).exists()
        val params = owner.b as b_2
        if (exists) {
            // Disables the positive button so the conflicting name cannot be confirmed again.
            dialog.f(-1).isEnabled = false
            owner.errorText.text = params.a.getString(R.string.folder_exists_error)
        } else {
            dialog.dismiss()
            val file = File(parent.element, fileName)
            // Opened on the click thread before the coroutine starts, so an open failure throws
            // from onClick, not into the error dialog.
            val outputStream = FileOutputStream(file)

            val waitDialogBuilder = a_2(params.a)
            waitDialogBuilder.i(params.a.getString(R.string.copying_wait_message))
            (waitDialogBuilder.b as b_2).m = false
            val waitDialog = waitDialogBuilder.f()

            // Tied to lifecycleScope, so the copy stops if that scope is cancelled.
            z_2.d(lifecycleScope, null, {
                try {
                    z_2.f(H_2.b, CopyStreamToOutput(inputStream, outputStream, null))
                    waitDialog.dismiss()
                    owner.onSuccess?.invoke()
                } catch (e: Exception) {
                    waitDialog.dismiss()
                    val errorDialog = BaseDialogBuilder((owner.b as b_2).a, 2)
                    (errorDialog.b as b_2).f = e.message
                    errorDialog.f()
                }
            }, 3)
        }
    }
}
