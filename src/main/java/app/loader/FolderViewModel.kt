package app.loader

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.SiteRecord
import kotlinx.coroutines.launch
import java.io.File

/** The view model of the site edit screen; the load and save jobs of this package extend it. */
typealias SiteViewModel = FolderViewModel

/**
 * 功能：
 *  1. 持有页面共享状态。
 *  2. 保存用户选择项与当前目录。
 */
@Suppress("UNCHECKED_CAST")
class FolderViewModel : ViewModel() {

    /**
     * Root starts as false so ListUpdateTask can cast it to Boolean without a null check.
     */
    private val rootLazy = lazy { DefaultValueFactory.DEFAULT_ENABLED() as MutableLiveData<Boolean> }
    private val listLazy = lazy { DefaultValueFactory.DEFAULT_HOST() as MutableLiveData<String> }
    private val flagLazy = lazy { DefaultValueFactory.DEFAULT_NAME() as MutableLiveData<String> }
    /**
     * Path starts as an empty string so setRoot can compare against it without a null check.
     */
    private val pathLazy = lazy { DefaultValueFactory.DEFAULT_PATH() as MutableLiveData<String> }
    /**
     * Starts as an empty list so observers never see null before the first load.
     */
    private val dataLazy = lazy { DefaultValueFactory.DEFAULT_LIST() as MutableLiveData<List<SiteRecord>> }

    val rootData: MutableLiveData<Boolean> = rootLazy.value
    val listData: MutableLiveData<String> = listLazy.value
    val flagData: MutableLiveData<String> = flagLazy.value
    val pathData: MutableLiveData<String> = pathLazy.value
    val dataLive: MutableLiveData<List<SiteRecord>> = dataLazy.value

    /**
     * Stays null until assigned elsewhere; DelayedCheckTask throws if it is still null.
     */
    var selectedItem: MutableLiveData<SiteRecord>? = null

    fun setRoot(path: String) {
        // An equal path leaves the value alone, so observers are not notified twice for the same
        // root.
        if (pathData.value!!.equals(path)) return
        pathData.value = path
    }

    fun host(host: String) {
        listData.value = host
    }

    fun port(port: String) {
        flagData.value = port
    }

    fun loadList() {
        viewModelScope.launch { LoadListTask(this@FolderViewModel).run() }
    }

    fun loadSite(file: File) {
        viewModelScope.launch { FileImportTask(file, this@FolderViewModel).run() }
    }

    /** Writes the edited values into the selected site's vhost file; true when they read back the same. */
    suspend fun updateSite(host: String, port: String, storage: String): Boolean {
        selectedItem!!.value = selectedItem!!.value!!.copy(serverName = host, listen = port, root = storage)
        return DelayedCheckTask(this).run()
    }

}
