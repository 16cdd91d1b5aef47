/*
 * Builds the Nginx page on top of ServiceListFragment. The status button opens the toggle dialog,
 * the config button opens nginx.conf in the editor, the add button starts the site editor, and the
 * recycler shows the adapter's sites. Results from the site editor come back through
 * resultLauncher.
 */
package app.service

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.NginxBinding
import app.status.FunctionObserver
import app.ui.SelectionCallback
import app.ui.service.ServiceListFragment
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.site.SiteActivity

/** The Nginx page: status, nginx.conf, and the sites (vhost files) with a way to add one. */
internal class NginxFragment : ServiceListFragment<NginxBinding>() {
    /**
     * The base class calls this inflater to create binding.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> NginxBinding = NginxBinding.Companion::inflate

    override fun getTitleRes(): Int = R.string.basic_settings_httpService

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // binding is set by super.onCreateView, so it is read only after that call.
        val page = binding!!
        page.content.mbtStatus.setOnClickListener { showToggleDialog(page.content.mbtStatus) }
        page.mbtConfig.setOnClickListener {
            // The path is the app's data folder followed by the fixed nginx.conf location under
            // extensions.
            openEditor(requireContext().applicationInfo.dataDir + "/extensions/nginx/conf/nginx.conf")
        }
        // Without the "site" extra the site editor adds a new site.
        page.mbtAdd.setOnClickListener { resultLauncher.launch(Intent(requireContext(), SiteActivity::class.java)) }
        // host lets ItemClickListener reach this fragment's resultLauncher; while host is null, a
        // row click does nothing.
        adapter!!.host = this
        page.recycler.layoutManager = LinearLayoutManager(requireContext())
        page.recycler.adapter = adapter
        // SelectionCallback kind 5 shows this page's status; observing with viewLifecycleOwner
        // stops the updates once the view is destroyed.
        getViewModel().status.observe(viewLifecycleOwner, FunctionObserver(SelectionCallback(5, this)))
        return view
    }
}
