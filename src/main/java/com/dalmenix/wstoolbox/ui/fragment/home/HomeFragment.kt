package com.dalmenix.wstoolbox.ui.fragment.home

import app.adapter.WebSiteAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.T_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c0.I_2
import c0.o_2
import c0.v_2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textview.MaterialTextView
import app.compat.CompatWrapper
import databinding.FragmentHomeBinding
import f2.H_2
import f2.z_2
import k0.d
import main.MainViewModel
import P.n_2
import app.status.DatabaseStatusCoroutine
import app.status.FunctionObserver
import app.status.HomeLiveDataObserver
import app.status.HomeViewModel
import app.status.ListUpdateObserver
import app.status.LoadFeatureStatusCoroutine
import app.status.LoadFloatCoroutine
import app.status.LoadIpAddressCoroutine
import app.status.LoadLiveDataCoroutine
import status.LoadMapCoroutine
import status.LoadSettingsCoroutine
import status.PickImageContract
import status.SiteViewModel
import app.ui.ServiceRefreshCoroutine
import ui.ServiceViewModel

// ========== 首页主界面 ==========
class HomeFragment : v_2() {
    /**
     * Non-null only between w and x. Code outside that window must not dereference it.
     */
    private var binding: FragmentHomeBinding? = null
    private lateinit var viewModel: HomeViewModel
    private lateinit var serviceViewModel: ServiceViewModel
    private lateinit var mainViewModel: MainViewModel
    private var imagePickerLauncher: o_2? = null// 图片选择启动器
    /**
     * Stays true until the first loadData call, then stays false for the life of this instance.
     */
    private var firstLoad = true //首次加载标记

    override fun F(view: View) {
        // 无需额外处理
    }


    // 刷新首页数据
    override fun B() {
        super.B()
        // Each call to B reloads everything, so the data is refreshed every time, not only on the
        // first call.
        loadData()
    }

    // 标记页面不再活动
    override fun E() {
        super.E()

        // Keeps the active flag false while the page is not in use, matching the true set at the
        // end of loadData.
        viewModel.pageActive.f(false)
    }

    fun loadData() {
        // The service refresh is launched in serviceViewModel's scope. The other loads below use
        // viewModel's scope.
        z_2.d(T_2.h(serviceViewModel), H_2.b, ServiceRefreshCoroutine(serviceViewModel, null), 2)
        z_2.d(T_2.h(viewModel), null, SiteViewModel(viewModel, null), 3)
        z_2.d(T_2.h(viewModel), null, LoadFloatCoroutine(viewModel, null), 3)

        // The feature-status load runs only on the first loadData call for this fragment instance.
        // Every later call runs the map load instead, with an empty map and -1.
        if (firstLoad) {
            z_2.d(T_2.h(viewModel), H_2.b, LoadFeatureStatusCoroutine(viewModel, null), 2)
            // [Fragment] mark first load -------------------------------------------
            firstLoad = false
        } else {
            // Passes an empty map and -1 to LoadMapCoroutine.
            z_2.d(T_2.h(viewModel), H_2.b, LoadMapCoroutine(emptyMap(), viewModel, -1, null), 2)
        }
        // [Coroutines Launch] execute coroutine -------------------------------
        z_2.d(T_2.h(viewModel), null, DatabaseStatusCoroutine(viewModel, null), 3)
        // [Coroutines Launch] execute coroutine -------------------------------
        z_2.d(T_2.h(viewModel), null, LoadIpAddressCoroutine(viewModel, null), 3)
        // [Coroutines Launch] execute coroutine -------------------------------
        z_2.d(T_2.h(viewModel), null, LoadLiveDataCoroutine(viewModel, null), 3)

        // The flag is set after all loads have been launched, and E sets it back to false.
        // Launching does not wait for the loads, so they may still be running when the flag
        // changes.
        viewModel.pageActive.f(true)

        // [Coroutines Launch] execute coroutine -------------------------------
        z_2.d(T_2.h(viewModel), H_2.b, LoadSettingsCoroutine(viewModel, null), 2)
    }


    override fun w(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // [ViewModel Access] scoped to activity ------------------------------------
        viewModel = n_2(K()).j(HomeViewModel::class.java)
        // [ViewModel Access] scoped to activity ------------------------------------
        serviceViewModel = n_2(K()).j(ServiceViewModel::class.java)
        // [ViewModel Access] scoped to activity ------------------------------------
        mainViewModel = n_2(K()).j(MainViewModel::class.java)
        // 加载布局
        val view = inflater.inflate(2131492928, container, false)
        // 查找所有视图控件，缺少任一控件时报告其 ID
        var missingId = 2131296398
        // Each lookup first records its ID in missingId, so when a lookup returns null the
        // exception below names exactly the view that failed. Views not passed to the binding are
        // still looked up, so the layout must contain them too.
        val binding_inflate = run bind@{
            if (d.f<ConstraintLayout>(view, missingId) == null) return@bind null
            missingId = 2131296417
            val indicator1 = d.f<CircularProgressIndicator>(view, missingId) ?: return@bind null
            missingId = 2131296418
            val indicator2 = d.f<CircularProgressIndicator>(view, missingId) ?: return@bind null
            missingId = 2131296503
            val text1 = d.f<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = 2131296553
            if (d.f<MaterialCardView>(view, missingId) == null) return@bind null
            missingId = 2131296554
            if (d.f<MaterialCardView>(view, missingId) == null) return@bind null
            missingId = 2131296555
            if (d.f<MaterialCardView>(view, missingId) == null) return@bind null
            missingId = 2131296558
            if (d.f<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = 2131296559
            if (d.f<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = 2131296560
            if (d.f<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = 2131296561
            if (d.f<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = 2131296562
            if (d.f<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = 2131296636
            val text2 = d.f<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = 2131296645
            val text3 = d.f<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = 2131296646
            val text4 = d.f<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = 2131296647
            val text5 = d.f<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = 2131296649
            val text6 = d.f<MaterialTextView>(view, missingId) ?: return@bind null
            missingId = 2131296716
            val bar1 = d.f<ProgressBar>(view, missingId) ?: return@bind null
            missingId = 2131296717
            val bar2 = d.f<ProgressBar>(view, missingId) ?: return@bind null
            missingId = 2131296718
            val bar3 = d.f<ProgressBar>(view, missingId) ?: return@bind null
            missingId = 2131296719
            val bar4 = d.f<ProgressBar>(view, missingId) ?: return@bind null
            missingId = 2131296734
            val sitesList = d.f<RecyclerView>(view, missingId) ?: return@bind null
            missingId = 2131296847
            if (d.f<MaterialTextView>(view, missingId) == null) return@bind null
            missingId = 2131296848
            if (d.f<MaterialTextView>(view, missingId) == null) return@bind null
            // The inflated root must be a NestedScrollView, or this cast throws
            // ClassCastException.
            FragmentHomeBinding(
                view as NestedScrollView,
                indicator1,
                indicator2,
                text1,
                text2,
                text3,
                text4,
                text5,
                text6,
                bar1,
                bar2,
                bar3,
                bar4,
                sitesList
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

        // Assigned only after every required view was found, because a missing view throws before
        // this point.
        binding = binding_inflate
        val root = view as NestedScrollView
        // The picker launcher is created each time the view is created, using PickImageContract.
        imagePickerLauncher = I(PickImageContract(), I_2(3)) as o_2

        // [RecyclerView Setup] adapter/layout manager配置 ----------------------
        val sitesAdapter = WebSiteAdapter(0)

        // The adapter is attached before the observers below start sending site and float updates
        // to it.
        binding!!.r_sites.adapter = sitesAdapter

        val sitesList = binding!!.r_sites
        // L() is called between attaching the adapter and setting the layout manager.
        L()
        sitesList.layoutManager = LinearLayoutManager(1)

        // [LiveData Observe] bind lifecycle ----------------------------------
        serviceViewModel.serviceStatus.e(m(), FunctionObserver(0, HomeLiveDataObserver(this, 1)))

        // [LiveData Observe] bind lifecycle ----------------------------------
        viewModel.sites.e(m(), FunctionObserver(0, ListUpdateObserver(sitesAdapter, 0)))
        // [LiveData Observe] bind lifecycle ----------------------------------
        viewModel.message.e(m(), FunctionObserver(0, HomeLiveDataObserver(this, 2)))
        // [LiveData Observe] bind lifecycle ----------------------------------
        viewModel.loadFinished.e(m(), FunctionObserver(0, HomeLiveDataObserver(this, 3)))
        // [LiveData Observe] bind lifecycle ----------------------------------
        viewModel.floatValue.e(m(), FunctionObserver(0, ListUpdateObserver(sitesAdapter, 1)))
        // [LiveData Observe] bind lifecycle ----------------------------------
        viewModel.ipAddresses.e(m(), FunctionObserver(0, HomeLiveDataObserver(this, 4)))

        // [LiveData Observe] bind lifecycle ----------------------------------
        viewModel.navigation.e(m(), FunctionObserver(0, HomeLiveDataObserver(this, 5)))
        // [LiveData Observe] bind lifecycle ----------------------------------
        mainViewModel.mainEvent.e(m(), FunctionObserver(0, HomeLiveDataObserver(this, 6)))

        // [LiveData Observe] bind lifecycle ----------------------------------
        viewModel.results.e(m(), FunctionObserver(0, HomeLiveDataObserver(this, 0)))


        // 设置列表项回调
        sitesAdapter.host = CompatWrapper(1, this)

        // Returns the same view that the binding wraps as its root.
        return root
    }

    override fun x() {
        // The base cleanup runs first, then the list adapter and binding are cleared.
        super.x() // 清理列表资源
        // Detach the adapter before the binding reference is dropped. After this, binding is null
        // and any later binding!! access throws until w runs again.
        binding!!.r_sites.adapter = null
        binding = null // 清空绑定对象
    }
}
