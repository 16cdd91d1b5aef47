/*
 * Forwards each tab selection to the fragment's page LiveData by posting the tab's position.
 * Unselect, reselect and a null tab are ignored.
 */
package app.ui

import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.dalmenix.wstoolbox.ui.fragment.service.ServiceFragment

class TabSelectionListener(val fragment:ServiceFragment):OnTabSelectedListener
{
    override fun onTabSelected(tab:Tab?) {if(tab!=null)fragment.viewModel.page.postValue(tab.position)}
    override fun onTabUnselected(tab:Tab?) {}
    override fun onTabReselected(tab:Tab?) {}
}
