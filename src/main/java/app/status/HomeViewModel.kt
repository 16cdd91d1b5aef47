package app.status

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.ServiceSwitchItem

/** Activity-scoped values of the home screen, one per card. */
class HomeViewModel : ViewModel() {
    /** The service switch rows. */
    val switchItems = MutableLiveData<List<ServiceSwitchItem>>()
    /** Memory in use, percent (the primary ring). */
    val memoryUsage = MutableLiveData<Float>()
    /** Storage in use, percent (the secondary ring). */
    val diskUsage = MutableLiveData<Float>()
    /** Position of a switch row whose state changed, -1 for none. */
    val changedPosition = MutableLiveData(-1)
    /** Local IPv4 address; empty until loaded. */
    @Suppress("UNCHECKED_CAST")
    val localIp = DefaultLiveDataFactory.FACTORY_EMPTY_STRING() as MutableLiveData<String>
    /** Address the maker's server reports for this network; empty until loaded. */
    @Suppress("UNCHECKED_CAST")
    val wanIp = DefaultLiveDataFactory.FACTORY_EMPTY_STRING() as MutableLiveData<String>
    /** Number of databases, as the client prints it; empty until loaded. */
    @Suppress("UNCHECKED_CAST")
    val databaseCount = DefaultLiveDataFactory.FACTORY_EMPTY_STRING() as MutableLiveData<String>
    /** True while the home page is shown (between loadData and onStop). */
    @Suppress("UNCHECKED_CAST")
    val pageActive = DefaultLiveDataFactory.FACTORY_FALSE() as MutableLiveData<Boolean>
}
