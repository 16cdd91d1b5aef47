package base

import android.content.Context
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File

/**
 * Base of the service controllers. prepareCommand() only prepares a command; runCommand() runs it to the end,
 * while processBuilder.start() launches it without waiting (for servers that stay in the foreground).
 */
abstract class ServiceController(val context: Context) {
    /**
     * Set by prepareCommand; reading it before the first call throws.
     */
    lateinit var processBuilder: ProcessBuilder

    /** The app's data folder: working directory of every command and home of the pid files. */
    fun dataDir(): File = File(context.applicationInfo.dataDir)

    /** The programs ship as native libraries, so they live in the native library folder. */
    fun libPath(name: String): String = context.applicationInfo.nativeLibraryDir + "/" + name

    fun prepareCommand(vararg cmd: String) {
        // Errors are merged into stdout, so runCommand reads one stream and cannot block on the
        // other.
        processBuilder = ProcessBuilder(*cmd).directory(dataDir()).redirectErrorStream(true)
        // Lets the programs find their shared libraries in the native library folder.
        processBuilder.environment()["LD_LIBRARY_PATH"] = context.applicationInfo.nativeLibraryDir
    }

    /** Runs the prepared command, waits for it and returns its exit code and output. */
    fun runCommand(): SyncResult {
        val started = processBuilder.start()
        // Output is read to the end before waitFor, so a full pipe cannot stall the process.
        val output = started.inputStream.bufferedReader().use { it.readText() }
        return SyncResult(started.waitFor(), output)
    }

    /**
     * With a pid: that process is alive (and, if a name is given, its command line holds the
     * name). Without one: any process's command line holds the name.
     */
    fun isProcessRunning(pid: String?, name: String? = null): Boolean {
        if (pid == null) {
            if (name == null) return false
            // Only numeric entries of /proc are processes; an unreadable /proc counts as not
            // running.
            return File("/proc").listFiles()?.any { it.name.all(Char::isDigit) && commandLine(it).contains(name) } == true
        }
        // A pid that is not a number counts as not running; " 123\n" from a pid file becomes 123.
        val dir = File("/proc", (pid.trim().toIntOrNull() ?: return false).toString())
        if (!dir.exists()) return false
        return name == null || commandLine(dir).contains(name)
    }

    // A process may end while it is being read; it then counts as not running.
    private fun commandLine(procDir: File): String =
        runCatching { File(procDir, "cmdline").readText() }.getOrDefault("")

    abstract suspend fun start(): SyncResult

    abstract suspend fun stop(): SyncResult

    abstract suspend fun isRunning(): Boolean

    /**
     * A reload is a full restart unless a subclass overrides it.
     */
    open suspend fun reload(): SyncResult = restart()

    /** Stops the service if it runs, then starts it; the start's result is returned. */
    suspend fun restart(): SyncResult {
        if (isRunning()) {
            stop()
            // stop() only signals the server: give it up to 5 s to exit before starting again.
            withTimeoutOrNull(5000) {
                while (isRunning()) delay(100)
            }
        }
        // start runs even if the old process outlasted the 5 s wait.
        return start()
    }
}
