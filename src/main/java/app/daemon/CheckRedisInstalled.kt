package app.daemon

import common.StringHelper

class CheckRedisInstalled(val service: DaemonService) {

    suspend operator fun invoke(): Boolean {
        val pidFile = service.pidFile
        // A missing pid file yields false; otherwise the file's text must name the server binary.
        return if (pidFile.exists()) StringHelper.contains(pidFile.readText(), "libredis-server.so") else false
    }
}
