package com.dalmenix.wstoolbox

import android.os.Looper
import app.store.ServiceControllers
import app.util.FeatureRegistry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Runs the main looper (its clock with real time) until [cond] holds or [ms] pass: whether it held. */
fun waitFor(ms: Long = 20_000, cond: () -> Boolean): Boolean {
    // Bounded by the wall clock, so the wait ends even when the looper clock stands still.
    val end = System.currentTimeMillis() + ms
    while (true) {
        // Each round advances the looper 50 ms and sleeps 50 ms of real time, keeping the two
        // clocks close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (cond()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(50)
    }
}

/** As [waitFor], failing "timed out waiting for [what]" when [cond] does not hold in time. */
fun waitFor(what: String, ms: Long = 30_000, cond: () -> Boolean) = assertTrue("timed out waiting for $what", waitFor(ms, cond))

/**
 * For @After: stops the app's servers through their controllers, waits until none reads as running, then ends
 * whatever still runs from the app's data folder (killall misses redis and php-fpm: they retitle).
 */
fun stopServers() {
    val names = FeatureRegistry.names()
    runBlocking { for (name in names) ServiceControllers.forName(name).let { if (it.isRunning()) it.stop() } }
    waitFor { runBlocking { names.none { ServiceControllers.forName(it).isRunning() } } }
    val dir = RuntimeEnvironment.getApplication().dataDir.canonicalPath
    // Numeric entries under /proc are processes. One that can't be read, or has exited, counts as
    // not ours.
    val left = File("/proc").listFiles { f -> f.name.all(Char::isDigit) }!!.filter {
        runCatching { File(it, "cmdline").readText().contains(dir) || File(it, "cwd").canonicalPath.startsWith(dir) }
            .getOrDefault(false)
    }.mapNotNull { ProcessHandle.of(it.name.toLong()).orElse(null) }
    left.forEach(ProcessHandle::destroy)
    // Survivors of the 10 s grace period are killed forcibly.
    if (!waitFor(10_000) { left.none(ProcessHandle::isAlive) }) left.forEach(ProcessHandle::destroyForcibly)
}
