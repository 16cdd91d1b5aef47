/*
 * Caches the name text, status text and switch of a site-toggle row so WebSiteAdapter can bind and
 * listen to them without repeated view lookups.
 */
package app.adapter

import android.view.View
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textview.MaterialTextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmenix.wstoolbox.R

class SwitchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: MaterialTextView = view.findViewById(R.id.tv_site_name)
    val statusView: MaterialTextView = view.findViewById(R.id.tv_site_status)
    val switchView: MaterialSwitch = view.findViewById(R.id.sw_site_trigger)
}
