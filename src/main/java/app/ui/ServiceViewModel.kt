package app.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.SiteRecord
import app.status.StatusItem

/**
 * The activity-scoped state of the services tab, shared with the home screen's site count.
 * The second names are the ones some callers read; each is the same LiveData as its first name.
 */
class ServiceViewModel : ViewModel() {
    /** The selected tab and page; the first page shows until a tab is chosen. */
    val page = MutableLiveData(0)

    /** Service name to its last read state; changed in place and reposted. */
    @Suppress("UNCHECKED_CAST")
    val status = InitialValueFactory.MAP_FACTORY() as MutableLiveData<MutableMap<String, StatusItem>>

    /** The nginx vhost list of the Nginx page. */
    val items = MutableLiveData<List<SiteRecord>>()

    /** The list of a list page other than Nginx's; there is none, so nothing posts it. */
    val serviceList = MutableLiveData<List<SiteRecord>>()

    /** Number of sites for the home screen; -1 until the list has been read. */
    val siteCount = MutableLiveData(-1)

    /**
     * Getters, so each alias returns the very same LiveData as its first name.
     */
    val serviceState get() = page
    val serviceStatuses get() = status
    val statusMap get() = status

    fun setServiceEnabled(name: String, enabled: Boolean) {
        // Changes the map in place and reposts the same map, so observers see every service;
        // throws while status holds null.
        status.value!!.apply { put(name, StatusItem(enabled)) }.also { status.postValue(it) }
    }
}
