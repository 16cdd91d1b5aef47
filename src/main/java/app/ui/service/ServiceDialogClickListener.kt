/*
 * Handles a dialog button press for one SiteRecord: it either opens the site in a browser or
 * deletes the record's file. The constructor that is used fixes the action, since passing the
 * fragment first sets kind 0 and passing the site first sets kind 1. onClick ignores its which
 * argument, so every button of the dialog runs the same action.
 */
package app.ui.service

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.model.SiteRecord
import app.ui.FetchListCoroutine
import com.dalmenix.wstoolbox.R
import kotlinx.coroutines.launch

internal class ServiceDialogClickListener : DialogInterface.OnClickListener {

    // 0 opens the site in a browser, 1 deletes its file
    private val kind: Int

    private val webSite: SiteRecord
    private val fragment: ServiceListFragment<*>

    constructor(fragment: ServiceListFragment<*>, webSite: SiteRecord) {
        this.kind = 0
        this.fragment = fragment
        this.webSite = webSite
    }


    constructor(webSite: SiteRecord, fragment: ServiceListFragment<*>) {
        this.kind = 1
        this.webSite = webSite
        this.fragment = fragment
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (this.kind) {
            0 -> {
                val context: Context = this.fragment.requireContext()
                val url = "http://" + this.webSite.host + ":" + this.webSite.port
                Intent(Intent.ACTION_VIEW).apply {
                    this.data = Uri.parse(url)
                    context.startActivity(this)
                }
            }
            else -> {
                // The service is reloaded and the list refreshed only when the delete succeeds; a
                // failed delete changes nothing.
                if (this.webSite.file.delete()) {
                    this.fragment.reloadServiceIfEnabled()
                    // The list is fetched again only on the HTTP service screen, the one screen
                    // where ServiceListFragment observes that list.
                    if (this.fragment.getTitleRes() == R.string.basic_settings_httpService) {
                        val viewModel = this.fragment.getViewModel()
                        viewModel.viewModelScope.launch {
                            FetchListCoroutine(viewModel).run()
                        }
                    }
                }
            }
        }
    }
}
