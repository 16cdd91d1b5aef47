/*
 * Turns any uncaught thread exception into its full stack trace text and writes it to the Android
 * debug log under "WSToolbox".
 */
package app.files

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

class LogUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, exception: Throwable) {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        exception.printStackTrace(pw)
        val stacktrace = sw.toString()
        Log.d("WSToolbox", stacktrace)
    }

}
