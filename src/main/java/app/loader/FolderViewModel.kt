package app.loader

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 功能：
 *  1. 持有页面共享状态。
 *  2. 保存用户选择项与当前目录。
 */
class FolderViewModel : ViewModel() {

    /**
     * Root starts as false so ListUpdateTask can cast it to Boolean without a null check.
     */
    private val rootLazy = lazy { MutableLiveData<Any>().apply { value = false } }
    private val listLazy = lazy { MutableLiveData<Any>() }
    private val flagLazy = lazy { MutableLiveData<Any>() }
    /**
     * Path starts as an empty string so setRoot can compare against it without a null check.
     */
    private val pathLazy = lazy { MutableLiveData<Any>().apply { value = "" } }
    /**
     * Starts as an empty list so observers never see null before the first load.
     */
    private val dataLazy = lazy { MutableLiveData<Any>().apply { value = emptyList<Any>() } }

    val rootData: MutableLiveData<Any> = rootLazy.value
    val listData: MutableLiveData<Any> = listLazy.value
    val flagData: MutableLiveData<Any> = flagLazy.value
    val pathData: MutableLiveData<Any> = pathLazy.value
    val dataLive: MutableLiveData<Any> = dataLazy.value

    /**
     * Stays null until assigned elsewhere; DelayedCheckTask throws if it is still null.
     */
    var selectedItem: MutableLiveData<Any>? = null

    fun setRoot(path: String) {
        // An equal path leaves the value alone, so observers are not notified twice for the same
        // root.
        if (pathData.value!!.equals(path)) return
        pathData.value = path
    }


}
