package app.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.PhpBinding
import app.status.FunctionObserver
import app.ui.SelectionCallback
import app.ui.service.ServiceBaseFragment
import com.dalmenix.wstoolbox.R

/** The PHP page: status and php.ini. */
internal class PhpFragment : ServiceBaseFragment<PhpBinding>() {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> PhpBinding = PhpBinding.Companion::inflate

    override fun getTitleRes(): Int = R.string.server_fcgiSocket

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val page = binding!!
        val dataDir = requireContext().applicationInfo.dataDir
        page.content.mbtStatus.setOnClickListener { showToggleDialog(page.content.mbtStatus) }
        page.mbtConfig.setOnClickListener { openEditor(dataDir + "/extensions/php/php.ini") }
        getViewModel().status.observe(viewLifecycleOwner, FunctionObserver(SelectionCallback(6, this)))
        return view
    }
}
