/*
 * Inflates the site edit screen and keeps its views, each found by id once, so callers reach them
 * as fields. The tiet and btn getters return the same objects as the edit and button fields, so
 * either set of names reaches the same view.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import com.dalmenix.wstoolbox.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** The views of R.layout.site, the site edit screen. */
class SiteBinding(
    val root: View,
    val toolbar: MaterialToolbar,
    val hostLayout: TextInputLayout,
    val portLayout: TextInputLayout,
    val pathLayout: TextInputLayout,
    val hostEdit: TextInputEditText,
    val portEdit: TextInputEditText,
    val pathEdit: TextInputEditText,
    val browseButton: MaterialButton,
    val actionText: MaterialButton,
) {
    // The names SiteClickListener, SiteFieldBinder and SiteTextWatcher use for the same views.
    val tietHost: TextInputEditText get() = hostEdit
    val tietPort: TextInputEditText get() = portEdit
    val tietStorage: TextInputEditText get() = pathEdit
    val btnSave: MaterialButton get() = actionText

    companion object {
        fun inflate(inflater: LayoutInflater): SiteBinding {
            // With no parent given, the layout_* attributes of the root in the XML are not applied
            // until the view is added to a parent.
            val root = inflater.inflate(R.layout.site, null, false)
            // findViewById returns null for a missing id, and the non-null constructor parameters
            // then throw, so every id here must exist in R.layout.site.
            return SiteBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.host_layout),
                root.findViewById(R.id.port_layout),
                root.findViewById(R.id.path_layout),
                root.findViewById(R.id.host_edit),
                root.findViewById(R.id.port_edit),
                root.findViewById(R.id.path_edit),
                root.findViewById(R.id.browse_button),
                root.findViewById(R.id.action_text),
            )
        }
    }
}
