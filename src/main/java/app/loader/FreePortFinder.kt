package app.loader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket

/**
 * 寻找一个可绑定（空闲）端口。
 *
 * 从已有站点中最大的端口号加一（至少 1024）起向上逐个尝试在 127.0.0.1 上
 * 调用 [ServerSocket.bind]，直到绑定成功。
 *
 * 找到的端口号转为字符串后在主线程写回视图模型。
 */
suspend fun SiteViewModel.findFreePort() {
    // The search begins above the highest site port, and at 1024 at least (the lowest port a site may use).
    var port = 1023
    sitesData.value!!.forEach { site ->
        val sitePort = site.port.toInt()
        if (sitePort > port) port = sitePort
    }
    port++
    // It moves upward one port at a time. The loop has no upper limit.
    while (true) {
        val isFree = try {
            ServerSocket().use { socket ->
                socket.bind(InetSocketAddress("127.0.0.1", port), 100)
                socket.close()
            }
            true
        } catch (e: IOException) {
            false
        }
        if (isFree) break
        port++
    }
    withContext(Dispatchers.Main) { this@findFreePort.port(port.toString()) }
}
