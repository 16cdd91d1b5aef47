/*
 * Caches a site-record row's root layout and its name, URL and description views.
 * WebSiteListAdapter fills the views on bind and puts the click and long-click listeners on the
 * root.
 */
package app.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textview.MaterialTextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmenix.wstoolbox.R

class WebSiteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: ConstraintLayout = view.findViewById(R.id.cl_root)
    val nameView: MaterialTextView = view.findViewById(R.id.tv_name)
    val urlView: MaterialTextView = view.findViewById(R.id.tv_url)
    val descriptionView: MaterialTextView = view.findViewById(R.id.tv_description)
}
