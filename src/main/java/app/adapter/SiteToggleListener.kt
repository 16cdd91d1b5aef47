/*
 * Handles a tap on a site switch by launching a ProgressDialogCoroutine in the HomeFragment's
 * lifecycle scope. The coroutine gets the site name, the fragment and the requested state.
 */
package app.adapter

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dalmenix.wstoolbox.ui.fragment.home.HomeFragment
import app.compat.CompatWrapper
import kotlinx.coroutines.launch
import app.model.ServiceSwitchItem
import app.status.ProgressDialogCoroutine

class SiteToggleListener(
    private val adapter: WebSiteAdapter,
    private val item: ServiceSwitchItem,
    position: Int,
    private val holder: SwitchViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        (adapter.host as CompatWrapper?)?.let { wrapper ->
            val serviceName = item.name
            // A switch toggles before its click listener runs, so this is the state the user asked
            // for, not item.enabled.
            val shouldEnable = holder.switchView.isChecked
            (wrapper.target as HomeFragment).apply {
                lifecycleScope.launch(block = ProgressDialogCoroutine(serviceName, this, shouldEnable))
            }
        }
    }
}
