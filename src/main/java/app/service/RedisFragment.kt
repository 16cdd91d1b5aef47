package app.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.RedisBinding
import app.status.FunctionObserver
import app.ui.SelectionCallback
import app.ui.service.ServiceBaseFragment
import com.dalmenix.wstoolbox.R

/** The Redis page: status and redis.conf. */
internal class RedisFragment : ServiceBaseFragment<RedisBinding>() {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> RedisBinding = RedisBinding.Companion::inflate

    override fun getTitleRes(): Int = R.string.title_redis

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val page = binding!!
        val dataDir = requireContext().applicationInfo.dataDir
        page.content.mbtStatus.setOnClickListener { showToggleDialog(page.content.mbtStatus) }
        page.mbtConfig.setOnClickListener { openEditor(dataDir + "/extensions/redis/etc/redis.conf") }
        getViewModel().status.observe(viewLifecycleOwner, FunctionObserver(SelectionCallback(7, this)))
        return view
    }
}
