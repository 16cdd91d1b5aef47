/*
 * Binds either site switches (viewType 0) or license cards (any other value), fixed at
 * construction. Callers submit lists to differ, which diffs them off the main thread and notifies
 * this adapter. Both getItemCount and binding read differ.currentList. Clicks do nothing while
 * host is null, and throw if it is not a CompatWrapper.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.dalmenix.wstoolbox.R
import app.model.LicenseItem
import app.model.ServiceSwitchItem

class WebSiteAdapter(private val viewType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only 1 selects the license checks; every other viewType, 0 included, uses the switch branch.
     */
    val differ = AsyncListDiffer(this, ItemDiffCallback(if (viewType == 1) 1 else 0))
    var host: Any? = null

    override fun getItemCount(): Int = differ.currentList.size

    /**
     * RecyclerView's viewType argument is ignored; the constructor value picks the layout, so
     * every row uses one holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (this.viewType) {
            0 -> SwitchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_site_toggle, parent, false))
            else -> LicenseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_about_card, parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val switchHolder = holder as SwitchViewHolder
                val switchItem = differ.currentList[position] as ServiceSwitchItem
                switchHolder.nameView.text = switchItem.name
                switchHolder.switchView.apply {
                    isChecked = switchItem.enabled
                    // Status text follows the stored enabled flag, not the switch's live state.
                    switchHolder.statusView.text = context.getString(if (switchItem.enabled) R.string.ready else R.string.closed)
                    // Each bind sets a new listener, replacing the one left on a recycled view.
                    setOnClickListener(SiteToggleListener(this@WebSiteAdapter, switchItem, position, switchHolder))
                }
            }

            else -> {
                val licenseHolder = holder as LicenseViewHolder
                val licenseItem = differ.currentList[position] as LicenseItem
                licenseHolder.apply {
                    title.text = licenseItem.name
                    author.text = licenseItem.author
                    url.text = licenseItem.url
                    // The position captured here is later used to index the view model's licenses.
                    // That works only while that list and differ.currentList keep the same order.
                    itemView.setOnClickListener(LicenseLinkListener(this@WebSiteAdapter, position))
                }
            }
        }
    }
}
