/*
 * Wraps several one-argument callbacks in one function object. `kind` picks the branch, `target`
 * is cast to that branch's type, and the argument is cast to what the branch expects. Most
 * branches update the UI and return Unit, for example by switching service pages, submitting lists
 * to adapters or refreshing status buttons. Kind 2 returns a Boolean, and kind 3 returns a new
 * EntryObserver.
 */
package app.ui

import app.adapter.WebSiteAdapter
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import app.navigation.DeepLink
import app.navigation.fragment.EntryObserver
import androidx.navigation.fragment.FragmentNavigator
import app.service.MariadbFragment
import app.service.NginxFragment
import app.service.PhpFragment
import app.service.RedisFragment
import app.status.StatusItem
import app.ui.service.ServiceListFragment
import com.google.android.material.tabs.TabLayout
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import com.dalmenix.wstoolbox.ui.fragment.service.ServiceFragment

class SelectionCallback(private val kind:Int,private val target:Any?) :(Any?)-> Any?
{
    override operator fun invoke(arg : Any?): Any?
    {
        return when(kind)
        {
            0 -> (target as ServiceFragment).run {
                // The position indexes the tab layout, the page_title array and fragments alike,
                // so all three must stay in the same order.
                val position = arg as Int
                (binding!!.tabLayout as TabLayout).also {
                    if(it.selectedTabPosition != position) {
                        // getTabAt: out-of-range positions select nothing
                        it.selectTab(it.getTabAt(position))
                    }
                }
                val titles = requireActivity().resources.getStringArray(R.array.page_title)
                val tag = titles[position]
                // A fragment already added under the page's title is reused; otherwise the one at
                // that position in fragments is shown.
                val fragment = childFragmentManager.findFragmentByTag(tag) ?: fragments[position] as Fragment
                val manager = childFragmentManager
                val transaction = manager.beginTransaction()
                val id = binding!!.fragmentContainer.id
                if (id == 0) {
                    throw IllegalArgumentException("Must use non-zero containerViewId")
                }
                transaction.replace(id, fragment, tag)
                // The first page shown is not a switch: back on it leaves the tab.
                if (manager.findFragmentById(id) !in listOf(null, fragment)) transaction.addToBackStack(null)
                transaction.commit()
                Unit
            }
            1 -> (target as WebSiteAdapter).run {
                val list = arg as List<*>
                differ.submitList(list)
                Unit
            }
            2 -> (target as DeepLink).run {
                val key = arg as String
                val queryArgumentNames = ArrayList<String>()
                for (param in queryArguments.values) {
                    queryArgumentNames.addAll(param.arguments)
                }

                val allArguments = pathArguments + queryArgumentNames + fragmentArguments

                // True when the key is not among the deep link's path, query or fragment argument
                // names.
                !allArguments.contains(key)
            }
            3 -> {
                val entry = arg as NavBackStackEntry
                EntryObserver(target as FragmentNavigator, entry)
            }
            4 -> (target as MariadbFragment).run {
                // Kinds 4 to 7 do the same for each service fragment: they read this service's
                // entry from the status map and set the status button from it. A missing entry
                // leaves the button unchanged.
                val statuses = arg as Map<*, *>
                (statuses[getServiceName()] as StatusItem?)?.also { updateButtonState(binding!!.content.mbtStatus, it.running) }
                Unit
            }
            5 -> (target as NginxFragment).run {
                val statuses = arg as Map<*, *>
                (statuses[getServiceName()] as StatusItem?)?.also { updateButtonState(binding!!.content.mbtStatus, it.running) }
                Unit
            }
            6 -> (target as PhpFragment).run {
                val statuses = arg as Map<*, *>
                (statuses[getServiceName()] as StatusItem?)?.also { updateButtonState(binding!!.content.mbtStatus, it.running) }
                Unit
            }
            7 -> (target as RedisFragment).run {
                val statuses = arg as Map<*, *>
                (statuses[getServiceName()] as StatusItem?)?.also { updateButtonState(binding!!.content.mbtStatus, it.running) }
                Unit
            }
            8 -> (target as ServiceListFragment<*>).run {
                // The list must be non-null and the adapter must be set; otherwise this throws.
                val list = arg as List<*>?
                adapter!!.let { listAdapter ->
                    listAdapter.differ.submitList(list!!)
                }
                Unit
            }
            else -> (target as FileManagerActivity).run {
                val list = arg as List<*>?
                adapter.differ.submitList(list!!)
                // A null path sets the path text to null.
                binding.pathText.text = viewModel.path.value?.absolutePath
                Unit
            }
        }
    }
}
