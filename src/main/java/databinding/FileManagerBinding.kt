/*
 * Inflates R.layout.file_manager once and keeps its toolbar, path text and list, so screens do not
 * need to look them up again.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalmenix.wstoolbox.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textview.MaterialTextView

/** The views of R.layout.file_manager. */
class FileManagerBinding(
    val root: View,
    val toolbar: MaterialToolbar,
    val pathText: MaterialTextView,
    val recycler: RecyclerView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): FileManagerBinding {
            // The layout is inflated with no parent and not attached, so the caller attaches root
            // itself, for example as an activity's content view.
            val root = inflater.inflate(R.layout.file_manager, null, false)
            return FileManagerBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.path_text),
                root.findViewById(R.id.recycler)
            )
        }
    }
}
