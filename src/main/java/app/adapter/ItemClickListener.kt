package app.adapter

import android.content.Intent
import android.view.View
import app.model.SiteRecord
import com.dalmenix.wstoolbox.ui.site.SiteActivity

/** Opens the clicked site in the site editor; the result reaches the Nginx page's launcher. */
class ItemClickListener(
    private val adapter: WebSiteListAdapter,
    position: Int,
    private val site: SiteRecord
) : View.OnClickListener {
    /**
     * Nothing happens while adapter.host is null.
     */
    override fun onClick(view: View) {
        adapter.host?.let { fragment ->
            val intent = Intent(fragment.requireContext(), SiteActivity::class.java)
            // The editor receives the site's file as an absolute path, not the record itself.
            intent.putExtra("site", site.file.absolutePath)
            fragment.resultLauncher.launch(intent)
        }
    }
}
