/*
 * Hosts a tabbed page area. onCreateView fetches the activity-scoped ServiceViewModel, binds the
 * app bar, fragment container and TabLayout, and observes serviceState for the view's lifetime.
 * onViewCreated adds a menu and click handler to the activity's toolbar and a TabSelectionListener
 * to the tabs. onDestroyView clears that menu again. The back-stack listener registered in
 * onCreate maps the tag of the fragment now in R.id.fragment to its index in page_title and writes
 * it to viewModel.page. Since viewModel is lateinit and set in onCreateView, that listener must
 * not fire before the view is first created.
 */
package com.dalmenix.wstoolbox.ui.fragment.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.dalmenix.wstoolbox.R
import databinding.TabLayoutBinding
import app.status.FunctionObserver
import app.ui.InitialValueFactory
import app.ui.SelectionCallback
import app.ui.ServiceViewModel
import app.ui.TabSelectionListener
import app.ui.EventDispatcher

/**
 * 显示服务状态的 Fragment
 */
class ServiceFragment : Fragment() {
    /**
     * Obtained through ViewModelProvider(requireActivity()), so every fragment of the same
     * activity shares this page and serviceState.
     */
    lateinit var viewModel: ServiceViewModel
    /**
     * Built on first access; the cast checks only that the result is a List, not its element type.
     */
    val fragments by lazy { InitialValueFactory.LIST_FACTORY() as List<*> }
    internal var binding: TabLayoutBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back undoes a page switch: the tab and the selected page follow the page it brings back.
        childFragmentManager.addOnBackStackChangedListener {
            // Example: if page_title is [A, B, C] and back restores the fragment tagged B, shown
            // is 1; an unknown tag or an empty container gives -1, which the next line ignores.
            val shown = resources.getStringArray(R.array.page_title).indexOf(childFragmentManager.findFragmentById(R.id.fragment)?.tag)
            // Comparing first avoids a setValue with an unchanged index, which LiveData would
            // still dispatch to every page observer.
            if (shown >= 0 && shown != viewModel.page.value) viewModel.page.value = shown
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar belongs to the activity layout, not this fragment's; if the activity has
        // none, neither menu nor click handler is set.
        val toolbar: MaterialToolbar? = requireActivity().findViewById(R.id.toolbar)
        toolbar?.let {
            // 设置 ToolBar 右菜单
            it.inflateMenu(R.menu.toolbar)

            // 设置 ToolBar 点击事件
            it.setOnMenuItemClickListener(
                EventDispatcher(
                    0,
                    this
                )
            )
        }

        // TabLayout
        val tabLayout = binding!!.headerView as TabLayout
        tabLayout.let {
            // Tab 选择事件监听
            it.addOnTabSelectedListener(TabSelectionListener(this))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.viewModel = ViewModelProvider(this.requireActivity())[ServiceViewModel::class.java]

        val view = inflater.inflate(R.layout.tab_layout, container, false)
        // 记录当前查找的控件 ID，用于缺失时报错
        var missingId = R.id.appbar
        val appbar: AppBarLayout? = ViewBindings.findChildViewById(view, R.id.appbar)
        if (appbar != null) {
            missingId = R.id.fragment
            val fragment: FragmentContainerView? = ViewBindings.findChildViewById(view, R.id.fragment)
            if (fragment != null) {
                missingId = R.id.tab
                val tabLayout: TabLayout? = ViewBindings.findChildViewById(view, R.id.tab)
                if (tabLayout != null) {
                    val root = view as ConstraintLayout

                    // The binding is stored before the observer is added, so any callback finds
                    // it; observing with viewLifecycleOwner stops delivery once this view is
                    // destroyed.
                    binding = TabLayoutBinding(root, fragment, tabLayout, 3)
                    // 观察 ViewModel 状态变化
                    viewModel.serviceState.observe(
                        viewLifecycleOwner,
                        FunctionObserver(SelectionCallback(0, this@ServiceFragment))
                    )

                    return binding!!.root
                }
            }
        }
        // Example: with appbar and fragment present but no tab view, missingId is R.id.tab and the
        // message names that resource.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清除顶部栏菜单
        val toolbar: MaterialToolbar? = requireActivity().findViewById(R.id.toolbar)
        // The menu was inflated onto the activity's toolbar, which outlives this view; clearing it
        // keeps the next inflateMenu from doubling the items when the view is recreated.
        toolbar?.menu?.clear()
        binding = null
    }
}
