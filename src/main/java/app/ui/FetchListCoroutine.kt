/*
 * Loads the vhost list on the IO dispatcher and posts the result into the view model's items.
 */
package app.ui

import app.io.line.VhostListLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchListCoroutine(private val viewModel:ServiceViewModel)
{
    suspend fun run()
    {
        viewModel.items.postValue(withContext(Dispatchers.IO){VhostListLoader().load()})
    }
}
