/*
 * Loads the site list on the IO dispatcher, then has ListUpdateTask publish it on the main
 * dispatcher.
 */
package app.loader

import app.io.line.VhostListLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 列表加载任务
 *
 * 功能：
 *  1. 加载列表数据。
 *  2. 使用共享 UI 状态更新界面。
 */
class LoadListTask(
    private val viewModel: SiteViewModel,
) {

    suspend fun run() {
        val list = withContext(Dispatchers.IO) {
            VhostListLoader().load()
        }

        // ListUpdateTask sets sitesData.value, and LiveData only allows that on the main thread.
        withContext(Dispatchers.Main) {
            ListUpdateTask(viewModel, list).run()
        }
    }
}
