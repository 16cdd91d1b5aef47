/*
 * Builds an options dialog from an inflated layout of five clickable rows, and lets callers set
 * one nullable callback per action. The content view is handed to the base builder's params at
 * construction. createDialog then wires each row to an OptionClickListener carrying the row's
 * index, so each click reaches its callback through that listener.
 */
package app.filepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.dialog.BaseDialogBuilder
import androidx.appcompat.app.AlertDialog
import com.dalmenix.wstoolbox.R

class OptionListDialogBuilder(context: Context) : BaseDialogBuilder(context, 1) {

    /**
     * Lazy so the layout is inflated once and the same view is reused by init and createDialog.
     */
    val contentView: View by lazy { createView(context) }

    /**
     * A listener set even after createDialog is still used, because OptionClickListener reads it
     * from this builder at click time; it receives the dialog after it has been dismissed.
     */
    var onExportListener: ((AlertDialog) -> Unit)? = null
    var onDecodeListener: ((AlertDialog) -> Unit)? = null
    var onShareListener: ((AlertDialog) -> Unit)? = null
    var onRenameListener: ((AlertDialog) -> Unit)? = null
    var onDeleteListener: ((AlertDialog) -> Unit)? = null

    init {
        params.customView = contentView
    }

    /**
     * Listeners are attached here because they need the dialog created by super.createDialog().
     */
    override fun createDialog(): AlertDialog {
        val dialog = super.createDialog()
        // Rows option1 to option5 get indexes 0 to 4, which OptionClickListener turns into export,
        // decode, rename, delete and share.
        contentView
            .findViewById<LinearLayout>(R.id.option1).setOnClickListener(OptionClickListener(dialog, this, 0))
        contentView
            .findViewById<LinearLayout>(R.id.option2).setOnClickListener(OptionClickListener(dialog, this, 1))
        contentView
            .findViewById<LinearLayout>(R.id.option3).setOnClickListener(OptionClickListener(dialog, this, 2))
        contentView
            .findViewById<LinearLayout>(R.id.option4).setOnClickListener(OptionClickListener(dialog, this, 3))
        contentView
            .findViewById<LinearLayout>(R.id.option5).setOnClickListener(OptionClickListener(dialog, this, 4))

        return dialog
    }

    private fun createView(context: Context?): View {
        // Inflated without a parent, so the root's layout parameters are not applied until the
        // view is attached.
        return LayoutInflater.from(context).inflate(R.layout.filepicker_option_list, null)
    }
}
