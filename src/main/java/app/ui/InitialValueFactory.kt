/*
 * Builds fresh initial values on each call. Kind 0 gives a new list of the four service fragments
 * in a fixed order, and any other kind gives a LiveData holding a new empty LinkedHashMap.
 * LIST_FACTORY and MAP_FACTORY are the two shared instances.
 */
package app.ui

import androidx.lifecycle.MutableLiveData
import app.service.MariadbFragment
import app.service.NginxFragment
import app.service.PhpFragment
import app.service.RedisFragment
import app.ui.service.ServiceBaseFragment

class InitialValueFactory(private val kind:Int) : ()-> Any
{
    override operator fun invoke(): Any {
        return when(kind)
        {
            0->arrayListOf<ServiceBaseFragment<*>>(
                NginxFragment(),
                MariadbFragment(),
                PhpFragment(),
                RedisFragment()
            )
            else->MutableLiveData(LinkedHashMap<Any?, Any?>())
        }
    }

    companion object
    {
        @JvmField
        val LIST_FACTORY = InitialValueFactory(0)

        @JvmField
        val MAP_FACTORY = InitialValueFactory(1)
    }
}
