package app.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.MariadbBinding
import app.status.FunctionObserver
import app.ui.SelectionCallback
import app.ui.service.ServiceBaseFragment
import com.dalmenix.wstoolbox.R

/** The MariaDB page: status and my.cnf. */
internal class MariadbFragment : ServiceBaseFragment<MariadbBinding>() {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> MariadbBinding = MariadbBinding.Companion::inflate

    override fun getTitleRes(): Int = R.string.title_mariadb

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val page = binding!!
        val dataDir = requireContext().applicationInfo.dataDir
        page.content.mbtStatus.setOnClickListener { showToggleDialog(page.content.mbtStatus) }
        page.mbtConfig.setOnClickListener { openEditor(dataDir + "/extensions/mariadb/etc/my.cnf") }
        getViewModel().status.observe(viewLifecycleOwner, FunctionObserver(SelectionCallback(4, this)))
        return view
    }
}
