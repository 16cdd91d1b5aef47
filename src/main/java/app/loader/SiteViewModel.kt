package app.loader

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.SiteRecord
import kotlinx.coroutines.launch
import java.io.File

/**
 * 功能：
 *  1. 持有页面共享状态。
 *  2. 保存用户选择项与当前目录。
 * The view model of the site edit screen; the load and save jobs of this package extend it.
 */
@Suppress("UNCHECKED_CAST")
class SiteViewModel : ViewModel() {

    /**
     * Edit mode starts as false so the !! in ListUpdateTask and SiteClickListener never throws.
     */
    private val editModeLazy = lazy { DefaultValueFactory.DEFAULT_EDIT_MODE() as MutableLiveData<Boolean> }
    private val hostLazy = lazy { DefaultValueFactory.DEFAULT_HOST() as MutableLiveData<String> }
    private val portLazy = lazy { DefaultValueFactory.DEFAULT_PORT() as MutableLiveData<String> }
    /**
     * Path starts as an empty string so the !! in setRoot never throws when it compares.
     */
    private val pathLazy = lazy { DefaultValueFactory.DEFAULT_PATH() as MutableLiveData<String> }
    /**
     * Starts as an empty list so observers never see null before the first load.
     */
    private val sitesLazy = lazy { DefaultValueFactory.DEFAULT_LIST() as MutableLiveData<List<SiteRecord>> }

    /**
     * The lazies are read here at construction, so every default is created once, with the view
     * model.
     */
    val editModeData: MutableLiveData<Boolean> = editModeLazy.value
    val hostData: MutableLiveData<String> = hostLazy.value
    val portData: MutableLiveData<String> = portLazy.value
    val pathData: MutableLiveData<String> = pathLazy.value
    val sitesData: MutableLiveData<List<SiteRecord>> = sitesLazy.value

    /**
     * Stays null until applySite assigns it; updateSite throws if it is still null.
     */
    var selectedItem: MutableLiveData<SiteRecord>? = null

    fun setRoot(path: String) {
        // An equal path leaves the value alone, so observers are not notified twice for the same
        // root.
        if (pathData.value!! == path) return
        pathData.value = path
    }

    /**
     * Always sets, so observers are notified even for an equal host, unlike setRoot.
     */
    fun host(host: String) {
        hostData.value = host
    }

    fun port(port: String) {
        portData.value = port
    }

    /**
     * Launched in viewModelScope, so the load is cancelled when the view model is cleared.
     */
    fun loadList() {
        viewModelScope.launch { LoadListTask(this@SiteViewModel).run() }
    }

    fun loadSite(file: File) {
        viewModelScope.launch { FileImportTask(file, this@SiteViewModel).run() }
    }

    /** Writes the edited values into the selected site's vhost file; true when they read back the same. */
    suspend fun updateSite(host: String, port: String, storage: String): Boolean {
        // A new SiteRecord replaces the old one, so observers of selectedItem see the edit before
        // the file is written.
        selectedItem!!.value = selectedItem!!.value!!.copy(serverName = host, listen = port, root = storage)
        return SiteUpdateTask(this).run()
    }

}
