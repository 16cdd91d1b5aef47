package app.filemanager

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity

/** A long press on the path bar copies the path it shows. */
class PathCopyLongClickListener(private val activity: FileManagerActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        // v must be a TextView; any other view fails this cast.
        clipboard.setPrimaryClip(ClipData.newPlainText("path", (v as TextView).text))
        // Returning true consumes the press, so no click follows.
        return true
    }
}
