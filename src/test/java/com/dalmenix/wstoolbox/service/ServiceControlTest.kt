/*
 * Starts each server named by FeatureRegistry through its controller and checks it from outside:
 * nginx and PHP over HTTP on port 8080, MariaDB by its handshake and a database count, Redis by
 * PING. Before each test every extension is installed and no server may be running or any of the
 * four ports answering; afterwards all servers are stopped. Each running state is also mirrored in
 * a preference flag named after the server.
 */
package com.dalmenix.wstoolbox.service

import app.daemon.DatabaseCountTask
import app.daemon.MariaDbService
import app.dialog.DialogHelper
import app.io.line.VhostFileCreator
import app.scan.InstallTarget
import app.settings.AppPreferences
import app.store.ServiceControllers
import app.util.FeatureRegistry
import base.SyncResult
import com.dalmenix.wstoolbox.application.WSTApplication
import com.dalmenix.wstoolbox.start.Start
import com.dalmenix.wstoolbox.stopServers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.Socket
import java.net.URL

/** The four servers driven by the app's own controllers, as first-run setup installed them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Start.NativeLibraryDir::class])
class ServiceControlTest {
    private val names = FeatureRegistry.names()
    private val loopback = InetAddress.getLoopbackAddress()

    @Before
    fun install() = runBlocking {
        // what the home screen's first-run setup does: unpack every extension
        DialogHelper(WSTApplication.appContext).installExtensions(InstallTarget.ALL)
        assertTrue("no server left running", names.none { ServiceControllers.forName(it).isRunning() })
        for (port in listOf(8080, 9000, 3306, 6379))
            // A refused connection means the port is free; if connecting succeeds something
            // already listens and the test stops here.
            assertTrue("port $port free", runCatching { Socket(loopback, port).close() }.isFailure)
    }

    @After
    fun stopAll() = stopServers()

    @Test
    fun eachServerStartsAnswersOnLoopbackAndStops() = runBlocking {
        val www = File(WSTApplication.appContext.dataDir, "www").apply { mkdirs() }
        File(www, "index.html").writeText("hello from nginx")
        File(www, "sum.php").writeText("<?php echo 6 * 7, ' from php';")
        // The vhost serves the www folder on localhost:8080, which httpGet targets; the PHP page
        // answers "42 from php" only if its code is executed rather than returned as text.
        assertTrue("vhost created", VhostFileCreator("localhost", "8080", www.absolutePath).create())

        for (name in names) {
            val controller = ServiceControllers.forName(name)
            assertEquals("$name start", 0, controller.start().code)
            assertTrue("$name reads as running", waitFor(20_000) { controller.isRunning() })
            assertTrue("$name running flag set", AppPreferences.prefs().getBoolean(name, false))
        }

        assertEquals("hello from nginx", httpGet("/index.html"))
        assertEquals("42 from php", httpGet("/sum.php"))
        // MariaDB greets a client with its handshake (protocol version 10), then counts its databases
        assertTrue("MariaDB answers", waitFor(30_000) {
            // In the first packet bytes 0 to 2 hold the payload length and byte 3 the sequence
            // number, so byte 4 is the first payload byte, the protocol version; any failure
            // yields null and polling goes on.
            runCatching { Socket(loopback, 3306).use { it.soTimeout = 5000; it.getInputStream().readNBytes(5)[4] } }
                .getOrNull() == 10.toByte()
        })
        val count = DatabaseCountTask(ServiceControllers.forName(FeatureRegistry.MARIADB) as MariaDbService).run()
        assertEquals(0, count.code)
        // information_schema, mysql, performance_schema, sys: an error line would count as 1
        assertTrue("database count: ${count.message}", count.message!!.trim().toInt() >= 3)
        assertEquals("+PONG", redis("PING"))

        for (name in names) {
            val controller = ServiceControllers.forName(name)
            assertEquals("$name stop", 0, controller.stop().code)
            assertTrue("$name reads as stopped", waitFor(20_000) { !controller.isRunning() })
            assertFalse("$name running flag cleared", AppPreferences.prefs().getBoolean(name, true))
        }
        assertTrue("nginx no longer answers", runCatching { httpGet("/index.html") }.isFailure)
        assertTrue("Redis no longer answers", runCatching { redis("PING") }.isFailure)
    }

    @Test
    fun secondStartAndStopWhileStoppedReturnTheError() = runBlocking {
        // The whole result, code and message, must equal this value both for stopping a stopped
        // server and for starting a running one.
        val error = SyncResult(-1, "Error")
        for (name in names) {
            val controller = ServiceControllers.forName(name)
            assertEquals("$name stop while stopped", error, controller.stop())
            assertEquals("$name start", 0, controller.start().code)
            assertTrue("$name reads as running", waitFor(20_000) { controller.isRunning() })
            assertEquals("$name second start", error, controller.start())
            assertTrue("$name still running", controller.isRunning())
        }
    }

    @Test
    fun appRestartBringsBackTheFlaggedServicesOnly() = runBlocking {
        // Redis, flagged, is the job's last: once it runs, the job has passed the others
        val flagged = setOf(FeatureRegistry.NGINX, FeatureRegistry.MARIADB, FeatureRegistry.REDIS)
        // commit() writes synchronously, so the flags are stored before the service is created and
        // reads them.
        AppPreferences.prefs().edit().apply { names.forEach { putBoolean(it, it in flagged) } }.commit()

        Robolectric.buildService(WSTService::class.java).create()

        assertTrue("flagged services back", waitFor(30_000) { flagged.all { ServiceControllers.forName(it).isRunning() } })
        assertTrue("Redis answers", waitFor(10_000) { runCatching { redis("PING") }.getOrNull() == "+PONG" })
        // Every server outside the set must stay down, so only the flags decide what comes back.
        for (name in names - flagged) assertFalse("$name not flagged", ServiceControllers.forName(name).isRunning())
    }

    /**
     * Polls every 100 ms until the condition holds or ms have passed, blocking the thread with
     * Thread.sleep; the last check after the deadline catches a condition that turns true at the
     * very end.
     */
    private suspend fun waitFor(ms: Long, condition: suspend () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            Thread.sleep(100)
        }
        return condition()
    }

    private fun httpGet(path: String): String {
        val c = URL("http://127.0.0.1:8080$path").openConnection() as HttpURLConnection
        c.connectTimeout = 5000
        c.readTimeout = 5000
        try {
            // A status other than 200 fails inside try and finally still disconnects; a refused
            // connection throws from responseCode, which the stop checks catch with runCatching.
            assertEquals("GET $path", 200, c.responseCode)
            return c.inputStream.bufferedReader().readText().trim()
        } finally {
            c.disconnect()
        }
    }

    /**
     * Sends a Redis inline command and returns the first reply line without its CRLF, "+PONG" for
     * PING; a closed port throws from the Socket constructor.
     */
    private fun redis(command: String): String = Socket(loopback, 6379).use {
        it.soTimeout = 5000
        it.getOutputStream().write("$command\r\n".toByteArray())
        it.getInputStream().bufferedReader().readLine()
    }
}
