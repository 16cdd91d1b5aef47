/*
 * Inflates the Nginx page and keeps its views: the shared service header, the config and add
 * buttons, and the site list.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalmenix.wstoolbox.R
import com.google.android.material.button.MaterialButton

/** The views of R.layout.nginx. */
class NginxBinding(
    private val rootView: View,
    val content: ServiceHeaderBinding,
    val mbtConfig: MaterialButton,
    val mbtAdd: MaterialButton,
    val recycler: RecyclerView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NginxBinding {
            // The layout is always inflated unattached and added by hand when attachToParent is
            // true, so the returned root is always the inflated view, not parent.
            val root = inflater.inflate(R.layout.nginx, parent, false)
            if (attachToParent) parent?.addView(root)
            return NginxBinding(
                root,
                ServiceHeaderBinding.bind(root.findViewById(R.id.content)),
                root.findViewById(R.id.mbt_config),
                root.findViewById(R.id.mbt_add),
                root.findViewById(R.id.recycler)
            )
        }
    }
}
