/*
 * Maps a row index of the option list to its callback: it dismisses the dialog first, then invokes
 * the builder's matching listener with that dialog, and does nothing more when that listener is
 * null.
 */
package app.filepicker

import android.view.View
import androidx.appcompat.app.AlertDialog

class OptionClickListener(val dialog: AlertDialog, val builder: OptionListDialogBuilder, val buttonIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (buttonIndex) {
            0 ->{
                dialog.dismiss()
                builder.onExportListener?.invoke(dialog)
            }
            1 ->{
                dialog.dismiss()
                builder.onDecodeListener?.invoke(dialog)
            }
            2 ->{
                dialog.dismiss()
                builder.onRenameListener?.invoke(dialog)
            }
            3 ->{
                dialog.dismiss()
                builder.onDeleteListener?.invoke(dialog)
            }
            else ->{
                dialog.dismiss()
                builder.onShareListener?.invoke(dialog)
            }
        }
    }
}
