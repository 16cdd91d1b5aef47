/*
 * Exposes four strings read from the application's string resources through the application
 * context, loaded together when the object is first accessed.
 */
package app.daemon

import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.application.WSTApplication

object AppConstants {
    val baseUrl: String = WSTApplication.appContext.getString(R.string.base_url_wst)
    val appLabel: String = WSTApplication.appContext.getString(R.string.app_name)
    val wstInstallUrl: String = WSTApplication.appContext.getString(R.string.wst_install_url)
    val wstDownloadUrl: String = WSTApplication.appContext.getString(R.string.wst_download_url)
}
