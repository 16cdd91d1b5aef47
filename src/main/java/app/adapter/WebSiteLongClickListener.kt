package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import callback.OptionCallback
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import dialog.ServiceViewModel
import filelist.FileListOwner
import app.filemanager.FileActionLambda
import app.filepicker.OptionListDialogBuilder
import model.SiteRecord
import java.io.File

class WebSiteLongClickListener(
    private val holder: RecyclerView.Adapter<*>,
    private val data: Any?,
    private val type: Int
) : View.OnLongClickListener {
    /**
     * Type 0 handles site records through WebSiteListAdapter; any other type treats the adapter as
     * a FileListOwner and the data as a File.
     */
    override fun onLongClick(view: View) = when (type) {
        0 -> {
            (holder as WebSiteListAdapter).longClickHandler?.let { handler ->
                val siteRecord = data as SiteRecord
                val fragment = handler.fragment
                ServiceViewModel(fragment.requireContext(), 1).apply {
                    listener = OptionCallback(19, fragment, siteRecord)
                    show()
                }
            }
            // Returns true so the long press is consumed and no click follows it.
            true
        }

        else -> {
            // This cast throws if the adapter is not a FileListOwner.
            val loaderOwner = holder as FileListOwner
            loaderOwner.itemLongClickListener?.let { loaderManager ->
                val selectedFile = data as File
                val activity = loaderManager.owner as FileManagerActivity
                OptionListDialogBuilder(activity).apply {
                    // The codes 0 to 4 choose export, decode, rename, delete and share; export and
                    // share pass the file first.
                    onExportListener = FileActionLambda(selectedFile, activity, 0)
                    onDecodeListener = FileActionLambda(activity, selectedFile, 1)
                    onRenameListener = FileActionLambda(activity, selectedFile, 2)
                    onDeleteListener = FileActionLambda(activity, selectedFile, 3)
                    onShareListener = FileActionLambda(selectedFile, activity, 4)
                    show()
                }
            }
            // Returns false, so the view may also run its normal click after the options dialog
            // opens.
            false
        }
    }
}
