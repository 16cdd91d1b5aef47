package app.ui

import app.tabs.TabEntry
import app.tabs.TabListener
import com.dalmenix.wstoolbox.ui.fragment.service.ServiceFragment

class TabSelectionListener(val fragment:ServiceFragment):TabListener
{
    // Null tabs are ignored; the position becomes the selected page in the view model.
    override fun onTabSelected(tab:TabEntry?) {if(tab!=null)fragment.viewModel.page.f(tab.position)}
}
