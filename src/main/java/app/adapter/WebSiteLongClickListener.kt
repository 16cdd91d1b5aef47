/*
 * Handles long presses for two kinds of list. For site records it shows a two-button dialog
 * labelled open and delete. For files it shows an option list whose five actions each get a
 * FileActionLambda bound to the file and the listener's owner. The press is reported as consumed
 * either way.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BaseDialogBuilder
import app.ui.service.ServiceDialogClickListener
import adapters.FileAdapter
import app.filemanager.FileActionLambda
import app.filepicker.OptionListDialogBuilder
import app.model.SiteRecord
import com.dalmenix.wstoolbox.R
import java.io.File

class WebSiteLongClickListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val data: Any?,
    private val type: Int
) : View.OnLongClickListener {
    /**
     * Type 0 handles site records through WebSiteListAdapter; any other type treats the adapter as
     * a FileAdapter and the data as a File.
     */
    override fun onLongClick(view: View) = when (type) {
        0 -> {
            (adapter as WebSiteListAdapter).host?.let { fragment ->
                val siteRecord = data as SiteRecord
                BaseDialogBuilder(fragment.requireContext(), 1).apply {
                    setTitle(siteRecord.name)
                    // The two ServiceDialogClickListener calls differ only in argument order; the
                    // positive button is labelled open and the negative one delete.
                    setPositiveButton(ServiceDialogClickListener(fragment, siteRecord))
                    setNegativeButton(ServiceDialogClickListener(siteRecord, fragment))
                    params.positiveText = context.getString(R.string.site_option_open)
                    params.negativeText = context.getString(R.string.site_option_delete)
                    show()
                }
            }
            // Returning true consumes the press even when no dialog appeared, so no ordinary click
            // follows it.
            true
        }

        else -> {
            // This cast throws if the adapter is not a FileAdapter.
            val fileAdapter = adapter as FileAdapter
            // With no listener set nothing is shown, but the press is still consumed.
            fileAdapter.listener?.let { itemListener ->
                val selectedFile = data as File
                val activity = itemListener.owner
                OptionListDialogBuilder(activity).apply {
                    // The lambdas get codes 0 to 4 in the order export, decode, rename, delete,
                    // share. Export and share pass the file first; the others pass the activity
                    // first.
                    onExportListener = FileActionLambda(selectedFile, activity, 0)
                    onDecodeListener = FileActionLambda(activity, selectedFile, 1)
                    onRenameListener = FileActionLambda(activity, selectedFile, 2)
                    onDeleteListener = FileActionLambda(activity, selectedFile, 3)
                    onShareListener = FileActionLambda(selectedFile, activity, 4)
                    show()
                }
            }
            true
        }
    }
}
