/*
 * Opens a license's web page when its card is clicked. It reads the URL from the hosting
 * LicenseActivity's view model and starts an ACTION_VIEW intent.
 */
package app.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import com.dalmenix.wstoolbox.ui.licence.LicenseActivity
import app.compat.CompatWrapper

class LicenseLinkListener(private val adapter: WebSiteAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        (adapter.host as CompatWrapper?)?.let { wrapper ->
            val activity = wrapper.target as LicenseActivity
            // The bind-time position indexes the view model's list, not the adapter's; !! throws
            // if the LiveData holds no value.
            val link = activity.licenseViewModel.licenses.value!![position].url
            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(link))
            activity.startActivity(intent)
        }
    }
}
