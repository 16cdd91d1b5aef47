/*
 * Gives RecyclerView's list differ its item and content checks for four row kinds, chosen by the
 * constructor's viewType. Each branch casts both items to that row's class, so a list holding any
 * other class throws ClassCastException.
 */
package app.adapter

import androidx.recyclerview.widget.DiffUtil
import app.model.LicenseItem
import app.model.SiteRecord
import app.model.ServiceSwitchItem
import java.io.File

// viewType: 0 = site switches, 1 = licenses, 2 = site records, other = files
class ItemDiffCallback(private val viewType: Int) : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when (viewType) {
        // Identity includes the enabled flag, so a toggled switch counts as a different item
        // rather than a changed one.
        0 -> (oldItem as ServiceSwitchItem).name == (newItem as ServiceSwitchItem).name && oldItem.enabled == newItem.enabled
        1 -> (oldItem as LicenseItem).name == (newItem as LicenseItem).name && oldItem.author == newItem.author && oldItem.url == newItem.url
        // Records with the same id count as the same item; the content check then rebinds them in
        // place when name, url or description changed.
        2 -> (oldItem as SiteRecord).id == (newItem as SiteRecord).id
        else -> (oldItem as File) == (newItem as File)
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when (viewType) {
        0 -> (oldItem as ServiceSwitchItem).name == (newItem as ServiceSwitchItem).name && oldItem.enabled == newItem.enabled
        1 -> (oldItem as LicenseItem).name == (newItem as LicenseItem).name && oldItem.author == newItem.author && oldItem.url == newItem.url
        2 -> (oldItem as SiteRecord).name == (newItem as SiteRecord).name && oldItem.url == newItem.url && oldItem.description == newItem.description
        else -> (oldItem as File) == (newItem as File)
    }
}
