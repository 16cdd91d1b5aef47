package app.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ConfigPageBinding
import app.status.FunctionObserver
import app.ui.SelectionCallback
import app.ui.service.ServiceBaseFragment

/**
 * A service page with its status button and one configuration file, [config] below the data folder;
 * [kind] is the SelectionCallback kind that shows the page's status.
 */
internal abstract class ConfigPageFragment(layout: Int, private val title: Int, private val config: String, private val kind: Int) :
    ServiceBaseFragment<ConfigPageBinding>() {
    override val bindingInflater = ConfigPageBinding.inflater(layout)

    override fun getTitleRes(): Int = title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // binding is set by super.onCreateView, so it is read only after that call.
        val page = binding!!
        page.content.mbtStatus.setOnClickListener { showToggleDialog(page.content.mbtStatus) }
        // dataDir has no trailing slash, so config starts with "/", giving
        // <dataDir>/extensions/php/php.ini for PHP.
        page.mbtConfig.setOnClickListener { openEditor(requireContext().applicationInfo.dataDir + config) }
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed.
        getViewModel().status.observe(viewLifecycleOwner, FunctionObserver(SelectionCallback(kind, this)))
        return view
    }
}
