package app.ui

import com.google.android.material.tabs.TabLayout.OnTabSelectedListener as TabListener
import com.google.android.material.tabs.TabLayout.Tab as TabEntry
import com.dalmenix.wstoolbox.ui.fragment.service.ServiceFragment

class TabSelectionListener(val fragment:ServiceFragment):TabListener
{
    // Null tabs are ignored; the position becomes the selected page in the view model.
    override fun onTabSelected(tab:TabEntry?) {if(tab!=null)fragment.viewModel.page.postValue(tab.position)}
    override fun onTabUnselected(tab:TabEntry?) {}
    override fun onTabReselected(tab:TabEntry?) {}
}
