/*
 * Waits for the given delay unless it is 0, then asks whether the named service is running. It
 * stores the answer in the existing status map under the service name and posts that same map
 * again, so the map must already be present.
 */
package app.ui

import app.store.ServiceControllers
import app.status.StatusItem
import kotlinx.coroutines.delay

class LoadStatusCoroutine(private val delayMillis:Long, private val name:String, private val viewModel:ServiceViewModel)
{
    suspend fun run()
    {
        if(delayMillis!=0L) delay(delayMillis)
        val currentState = ServiceControllers.forName(name).isRunning()
        viewModel.status.value!!.apply { put(name, StatusItem(currentState)) }.also {
            viewModel.status.postValue(it)
        }
    }
}
