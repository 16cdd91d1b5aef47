package app.daemon

class CheckRedisRunning(val service: DaemonService) {

    /**
     * readText runs on the caller's dispatcher, so call this from a background one.
     */
    suspend operator fun invoke(): Boolean {
        val pidFile = service.pidFile
        // A missing pid file yields false; otherwise the pid must be a live server process.
        return pidFile.exists() && service.isProcessRunning(pidFile.readText(), "libredis-server.so")
    }
}
