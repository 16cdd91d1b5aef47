/*
 * Handles a settings row click by the kind fixed at construction: it closes the settings screen,
 * starts the licence screen, or opens an address from a string resource.
 */
package settings

import android.content.Intent
import android.net.Uri
import android.view.View
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.licence.LicenseActivity
import com.dalmenix.wstoolbox.ui.settings.SettingsActivity

/**
 * 0: back, 1: about (the maker's page), 2: licences, anything else: the issue page. The maker's
 * addresses are string resources.
 */
class SettingsClickListener(
    private val activity: SettingsActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Every kind other than 0, 1 or 2, negatives included, falls through to the issue page.
        when (kind) {
            0 -> activity.finish()
            1 -> openLink(activity.getString(R.string.base_url_wst))
            2 -> activity.startActivity(Intent(activity, LicenseActivity::class.java))
            else -> openLink(activity.getString(R.string.url_issue))
        }
    }

    private fun openLink(link: String) {
        // startActivity throws ActivityNotFoundException when no installed app handles ACTION_VIEW
        // for the parsed uri.
        activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)))
    }
}
