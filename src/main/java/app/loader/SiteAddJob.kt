/*
 * Creates a site's vhost file on the IO dispatcher and returns whether that succeeded.
 */
package app.loader

import app.io.line.VhostFileCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程中按主机、端口与存储路径新建站点，稍作停顿后返回是否成功。
 */
suspend fun SiteViewModel.addSite(host: String, port: String, storage: String): Boolean =
    withContext(Dispatchers.IO) {
        val created = VhostFileCreator(host, port, storage).create()
        // The 400 ms pause delays the result on success and failure alike.
        delay(400)
        created
    }
