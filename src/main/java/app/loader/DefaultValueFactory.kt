/*
 * Supplies initial LiveData holders for the site editor: each invoke builds a new MutableLiveData
 * from the mode, so the shared companion factories never hand out one holder twice.
 */
package app.loader

import androidx.lifecycle.MutableLiveData
import app.model.SiteRecord

/**
 * [SiteViewModel] 默认值生成的工厂对象。
 *
 * 每次调用都会创建新的 [MutableLiveData]。
 */
class DefaultValueFactory(private val mode: Int) : () -> Any {
    override fun invoke(): Any {
        return when (mode) {
            0 -> MutableLiveData<String>("localhost")
            1 -> MutableLiveData<Boolean>(false)
            2 -> MutableLiveData<MutableList<SiteRecord>>(mutableListOf())
            3 -> MutableLiveData<String>("")
            else -> MutableLiveData<String>("")
        }
    }
    companion object {
        val DEFAULT_HOST = DefaultValueFactory(0)
        val DEFAULT_EDIT_MODE = DefaultValueFactory(1)
        val DEFAULT_LIST = DefaultValueFactory(2)
        val DEFAULT_PORT = DefaultValueFactory(3)
        /**
         * Mode 4 has no branch and falls to else, giving an empty string just as mode 3 does.
         */
        val DEFAULT_PATH = DefaultValueFactory(4)
    }
}
