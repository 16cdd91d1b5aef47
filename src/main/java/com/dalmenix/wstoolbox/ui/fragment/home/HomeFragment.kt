/*
 * Builds the home screen's view binding by looking up each required child view, links LiveData
 * from three activity-scoped view models to observers that update those views and the site list
 * adapter, and starts background loads each time the fragment resumes. The data flow runs one way:
 * loadData launches coroutines that write into HomeViewModel and ServiceViewModel, and the
 * observers registered in onCreateView push those values to the screen. The firstLoad field is
 * kept across view recreations and chooses between a full feature-status load and a lighter
 * switch-state refresh. onCreateView must run before onResume or onStop, because those use the
 * lateinit view models assigned there.
 */
package com.dalmenix.wstoolbox.ui.fragment.home

import app.adapter.WebSiteAdapter
import android.os.Bundle
import com.dalmenix.wstoolbox.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textview.MaterialTextView
import app.compat.CompatWrapper
import databinding.FragmentHomeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.viewbinding.ViewBindings
import main.MainViewModel
import androidx.lifecycle.ViewModelProvider
import app.status.DatabaseStatusCoroutine
import app.status.FunctionObserver
import app.status.HomeLiveDataObserver
import app.status.HomeViewModel
import app.status.ListUpdateObserver
import app.status.LoadFeatureStatusCoroutine
import app.status.LoadDiskUsageCoroutine
import app.status.LoadIpAddressCoroutine
import app.status.LoadWanIpCoroutine
import app.status.RefreshSwitchStatesCoroutine
import app.status.UsageRefreshCoroutine
import androidx.activity.result.contract.ActivityResultContracts
import app.status.LoadMemoryCoroutine
import app.ui.ServiceRefreshCoroutine
import app.ui.ServiceViewModel

// ========== 首页主界面 ==========
class HomeFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView. Code outside that window must not dereference it.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * The !! operator makes this getter throw a NullPointerException whenever _binding is null, so
     * it fails at once instead of returning a stale view.
     */
    internal val binding: FragmentHomeBinding get() = _binding!!
    private lateinit var viewModel: HomeViewModel
    internal lateinit var serviceViewModel: ServiceViewModel
    /**
     * All three view models come from the activity's ViewModelProvider, so they outlive this
     * fragment's view and are shared with anything else that asks the same activity for them.
     */
    internal lateinit var mainViewModel: MainViewModel
    /**
     * Assigned anew in each onCreateView; its result callback is empty, so the outcome of a
     * request is not handled here.
     */
    internal lateinit var requestLauncher: ActivityResultLauncher<String>// 通知权限请求启动器
    /**
     * Belongs to the fragment instance, not the view, so it stays false after the view is
     * destroyed and recreated. For example, the first resume runs LoadFeatureStatusCoroutine, and
     * every later resume runs RefreshSwitchStatesCoroutine.
     */
    private var firstLoad = true //首次加载标记

    /**
     * All view setup happens in onCreateView, so nothing is left to do here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 无需额外处理
    }


    // 刷新首页数据
    override fun onResume() {
        super.onResume()
        // Each call to onResume reloads everything, so the data is refreshed every time, not only on the
        // first call.
        loadData()
    }

    // 标记页面不再活动
    override fun onStop() {
        super.onStop()

        // postValue hands the value to the main thread later, so observers see false after this
        // method returns, not during it.
        viewModel.pageActive.postValue(false)
    }

    fun loadData() {
        // Runs on the IO dispatcher in the service view model's scope, so it is tied to that view
        // model's lifetime and is not cancelled when the fragment stops.
        serviceViewModel.viewModelScope.launch(Dispatchers.IO) { ServiceRefreshCoroutine(serviceViewModel).run() }
        // No dispatcher is given, so this uses viewModelScope's default,
        // Dispatchers.Main.immediate.
        viewModel.viewModelScope.launch { LoadMemoryCoroutine(viewModel).execute() }
        viewModel.viewModelScope.launch { LoadDiskUsageCoroutine(viewModel).execute() }

        // Only the first call takes this branch, because the flag is cleared right after the
        // launch is queued and nothing sets it back to true.
        if (firstLoad) {
            viewModel.viewModelScope.launch(Dispatchers.IO) { LoadFeatureStatusCoroutine(viewModel).execute() }
            firstLoad = false
        } else {
            // Passes an empty map and -1 to RefreshSwitchStatesCoroutine.
            viewModel.viewModelScope.launch(Dispatchers.IO) { RefreshSwitchStatesCoroutine(emptyMap(), viewModel, -1).execute() }
        }
        // These three loads are launched side by side with no ordering between them, so their
        // results may reach the observers in any order.
        viewModel.viewModelScope.launch { DatabaseStatusCoroutine(viewModel).execute() }
        viewModel.viewModelScope.launch { LoadIpAddressCoroutine(viewModel).execute() }
        viewModel.viewModelScope.launch { LoadWanIpCoroutine(viewModel).execute() }

        // The flag is set after the one-off loads are launched, and onStop sets it back to false.
        // Launching does not wait for the loads, so they may still be running when the flag
        // changes.
        viewModel.pageActive.postValue(true)

        // This is the last coroutine launched and runs on IO; it is started after the pageActive
        // post has been queued.
        viewModel.viewModelScope.launch(Dispatchers.IO) { UsageRefreshCoroutine(viewModel).execute() }
    }


    /**
     * Gets the view models, inflates the layout, builds the binding from checked lookups, then
     * attaches the adapter and the observers.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Using requireActivity() as the owner gives this fragment the same HomeViewModel instance
        // across view recreations.
        viewModel = ViewModelProvider(requireActivity())[HomeViewModel::class.java]
        serviceViewModel = ViewModelProvider(requireActivity())[ServiceViewModel::class.java]
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // 加载布局
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // 查找所有视图控件，缺少任一控件时报告其 ID
        var missingId = R.id.cl_home
        // Each lookup first stores its id in missingId, so if a view is absent the labelled run
        // returns null and the exception below names the id that failed. Several views are only
        // checked for presence and are not passed to the binding.
        val inflatedBinding = run bind@{
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) == null) return@bind null
            missingId = R.id.progress_primary
            val progressPrimary = ViewBindings.findChildViewById<CircularProgressIndicator>(view, missingId) ?: return@bind null
            missingId = R.id.progress_secondary
            val progressSecondary = ViewBindings.findChildViewById<CircularProgressIndicator>(view, missingId) ?: return@bind null
            missingId = R.id.gtv_site_count
            val gtvSiteCount = ViewBindings.findChildViewById<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = R.id.card_overview
            if (ViewBindings.findChildViewById<MaterialCardView>(view, missingId) == null) return@bind null
            missingId = R.id.card_usage
            if (ViewBindings.findChildViewById<MaterialCardView>(view, missingId) == null) return@bind null
            missingId = R.id.card_network
            if (ViewBindings.findChildViewById<MaterialCardView>(view, missingId) == null) return@bind null
            missingId = R.id.label_site_count
            if (ViewBindings.findChildViewById<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = R.id.label_database_count
            if (ViewBindings.findChildViewById<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = R.id.label_primary
            if (ViewBindings.findChildViewById<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = R.id.label_secondary
            if (ViewBindings.findChildViewById<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = R.id.label_local_ip
            if (ViewBindings.findChildViewById<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = R.id.mtv_database_count
            val mtvDatabaseCount = ViewBindings.findChildViewById<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = R.id.mtv_local_ip
            val mtvLocalIp = ViewBindings.findChildViewById<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = R.id.mtv_network_ip
            val mtvNetworkIp = ViewBindings.findChildViewById<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = R.id.mtv_primary_percent
            val mtvPrimaryPercent = ViewBindings.findChildViewById<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = R.id.mtv_secondary_percent
            val mtvSecondaryPercent = ViewBindings.findChildViewById<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = R.id.pb_database_count
            val pbDatabaseCount = ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@bind null
            missingId = R.id.pb_local_ip
            val pbLocalIp = ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@bind null
            missingId = R.id.pb_network_ip
            val pbNetworkIp = ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@bind null
            missingId = R.id.pb_site_count
            val pbSiteCount = ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@bind null
            missingId = R.id.r_sites
            val switchList = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@bind null
            missingId = R.id.label_network_ip
            if (ViewBindings.findChildViewById<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = R.id.label_sites
            if (ViewBindings.findChildViewById<MaterialTextView>(view, missingId) == null) return@bind null
            // The cast requires the layout's root to be a NestedScrollView; any other root type
            // throws ClassCastException here.
            FragmentHomeBinding(
                view as NestedScrollView,
                progressPrimary,
                progressSecondary,
                gtvSiteCount,
                mtvDatabaseCount,
                mtvLocalIp,
                mtvNetworkIp,
                mtvPrimaryPercent,
                mtvSecondaryPercent,
                pbDatabaseCount,
                pbLocalIp,
                pbNetworkIp,
                pbSiteCount,
                switchList
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

        // The binding is stored only after every lookup has succeeded, so _binding never holds a
        // partly built object.
        _binding = inflatedBinding
        val root = view as NestedScrollView
        // The permission launcher is created each time the view is created.
        requestLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

        // One adapter instance is shared by the RecyclerView and both list observers below, so
        // they all act on the same data.
        val switchAdapter = WebSiteAdapter(0)

        // The adapter is attached before the observers below start sending list and row updates
        // to it.
        binding!!.rSites.adapter = switchAdapter

        // The layout manager is built from requireContext(), which throws if the fragment is not
        // attached.
        binding!!.rSites.layoutManager = LinearLayoutManager(requireContext())

        // All observers use viewLifecycleOwner, so they are removed in onDestroyView, and each new
        // view registers a fresh set. Each HomeLiveDataObserver gets this fragment and a distinct
        // code from 0 to 6 that selects its handler.
        serviceViewModel.siteCount.observe(viewLifecycleOwner, FunctionObserver(0, HomeLiveDataObserver(this, 1)))

        // switchItems and changedPosition both feed the same adapter through ListUpdateObserver;
        // they differ only in the second argument, 0 here and 1 below.
        viewModel.switchItems.observe(viewLifecycleOwner, FunctionObserver(0, ListUpdateObserver(switchAdapter, 0)))
        viewModel.memoryUsage.observe(viewLifecycleOwner, FunctionObserver(0, HomeLiveDataObserver(this, 2)))
        viewModel.diskUsage.observe(viewLifecycleOwner, FunctionObserver(0, HomeLiveDataObserver(this, 3)))
        viewModel.changedPosition.observe(viewLifecycleOwner, FunctionObserver(0, ListUpdateObserver(switchAdapter, 1)))
        viewModel.localIp.observe(viewLifecycleOwner, FunctionObserver(0, HomeLiveDataObserver(this, 4)))

        viewModel.wanIp.observe(viewLifecycleOwner, FunctionObserver(0, HomeLiveDataObserver(this, 5)))
        // This observer listens to the activity's MainViewModel rather than the home view models,
        // but it uses the same wrapper and fragment reference as the others.
        mainViewModel.shouldInit.observe(viewLifecycleOwner, FunctionObserver(0, HomeLiveDataObserver(this, 6)))

        viewModel.databaseCount.observe(viewLifecycleOwner, FunctionObserver(0, HomeLiveDataObserver(this, 0)))


        // 设置列表项回调
        switchAdapter.host = CompatWrapper(1, this)

        // The same NestedScrollView that serves as the binding's root is handed back to the
        // framework.
        return root
    }

    /**
     * Runs on every view teardown, while the fragment instance, its view models and firstLoad all
     * stay alive.
     */
    override fun onDestroyView() {
        super.onDestroyView() // 清理列表资源
        // Detach the adapter before the binding reference is dropped. After this, binding is null
        // and any later binding access throws until onCreateView runs again.
        binding!!.rSites.adapter = null
        // Clearing the field makes any later binding access throw until onCreateView assigns a new
        // binding.
        _binding = null // 清空绑定对象
    }
}
