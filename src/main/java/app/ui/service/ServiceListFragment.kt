/*
 * Extends the service base fragment with a WebSiteListAdapter, a second activity-result launcher
 * and observation of a list. On the screen titled basic_settings_httpService it observes
 * viewModel.items and fetches it again on resume. Every other screen observes
 * viewModel.serviceList. onCreate and onDestroyView are final, so subclasses cannot change how the
 * launcher is registered or the order of teardown.
 */
package app.ui.service

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.adapter.WebSiteListAdapter
import app.status.FunctionObserver
import app.ui.EventDispatcher
import app.ui.FetchListCoroutine
import app.ui.SelectionCallback
import app.ui.reloadService
import com.dalmenix.wstoolbox.R
import kotlinx.coroutines.launch

/**
 * Adds list handling; only the screen titled basic_settings_httpService uses the vhost list
 * and refetches it.
 */
internal abstract class ServiceListFragment<T : ViewBinding> : ServiceBaseFragment<T>() {

    internal var adapter: WebSiteListAdapter? = null
    internal lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun onResume() {
        super.onResume()

        // Runs after the base onResume has started the status reload; the two coroutines are
        // launched separately, so which one finishes first is not fixed.
        if (getTitleRes() == R.string.basic_settings_httpService) {
            val viewModel = getViewModel()
            viewModel.viewModelScope.launch {
                FetchListCoroutine(viewModel).run()
            }
        }
    }

    fun reloadServiceIfEnabled() {
        // Throws if statusMap has no value or no entry for this service; the service is reloaded
        // only while it is enabled.
        if (getViewModel().statusMap.value!![getServiceName()]!!.enabled) {
            val serviceName = getServiceName()
            val viewModel = getViewModel()
            viewModel.viewModelScope.launch {
                reloadService(serviceName)
            }
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered after super.onCreate, so this launcher and the base editor launcher both
        // exist before the fragment starts; its results go to EventDispatcher with 16.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            EventDispatcher(16, this).onResult(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must come first, because it sets binding and the view model that getViewModel returns;
        // the view returned below is the same binding root.
        super.onCreateView(inflater, container, savedInstanceState)
        adapter = WebSiteListAdapter()
        val viewModel = getViewModel()
        val liveData = if (getTitleRes() == R.string.basic_settings_httpService)
            viewModel.items else viewModel.serviceList
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again on the next onCreateView.
        liveData.observe(viewLifecycleOwner, FunctionObserver(SelectionCallback(8, this), 0, 0))
        return binding!!.root
    }

    final override fun onDestroyView() {
        // The adapter is cleared before the base class sets binding to null, and each onCreateView
        // creates a new one.
        adapter = null
        super.onDestroyView()
    }
}
