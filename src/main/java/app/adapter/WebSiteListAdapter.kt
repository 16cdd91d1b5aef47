/*
 * Shows site records as rows of name, URL and description. Lists submitted through differ are
 * matched by record id and then by those three fields. Long-pressing a row opens an open/delete
 * dialog through host.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmenix.wstoolbox.R
import androidx.recyclerview.widget.AsyncListDiffer
import app.model.SiteRecord
import app.ui.service.ServiceListFragment

class WebSiteListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val diffCallback = ItemDiffCallback(2)
    /**
     * The list holder is created lazily on first access, which the item count and
     * bind calls trigger.
     */
    val lazyDiffer = lazy { AsyncListDiffer(this, diffCallback) }
    val differ get() = lazyDiffer.value
    /**
     * While host is null, long presses are still consumed but show no dialog.
     */
    internal var host: ServiceListFragment<*>? = null

    /**
     * This first access of lazyDiffer creates the differ if nothing has yet.
     */
    override fun getItemCount(): Int = lazyDiffer.value.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        WebSiteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_record, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val webSiteHolder = holder as WebSiteViewHolder
        val siteRecord = lazyDiffer.value.currentList[position] as SiteRecord
        webSiteHolder.nameView.text = siteRecord.name
        webSiteHolder.urlView.text = siteRecord.url
        webSiteHolder.descriptionView.text = siteRecord.description
        webSiteHolder.root.apply {
            // Type 0 sends WebSiteLongClickListener down its site-record branch.
            setOnLongClickListener(WebSiteLongClickListener(this@WebSiteListAdapter, siteRecord, 0))
            setOnClickListener(ItemClickListener(this@WebSiteListAdapter, position, siteRecord))
        }
    }
}
