/*
 * Starts the main activity after setting the device state before each test, and stops every server
 * after each one. One test checks that first-run setup shows its dialog once, unpacks every
 * extension file and writes the init marker. Another checks that the home dashboard shows usage
 * rings, addresses and counts matching a running MariaDB and one vhost. A third checks that a
 * service switch starts and stops its real daemon, or shows the start error and turns back off.
 * install and site prepare the data folder directly, so home opens without setup.
 */
package com.dalmenix.wstoolbox.home

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SwitchViewHolder
import app.daemon.DatabaseCountTask
import app.daemon.MariaDbService
import app.dialog.DialogHelper
import app.io.line.VhostFileCreator
import app.scan.InstallTarget
import app.store.ServiceControllers
import app.util.FeatureRegistry
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.WSTActivity
import com.dalmenix.wstoolbox.application.WSTApplication
import com.dalmenix.wstoolbox.start.Start
import com.dalmenix.wstoolbox.stopServers
import com.dalmenix.wstoolbox.ui.fragment.home.HomeFragment
import com.dalmenix.wstoolbox.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

/** The main window, first-run setup, the home cards and the service switches. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Start.NativeLibraryDir::class])
class HomeTest {
    private val app = WSTApplication.appContext
    /**
     * Every registered service name; the dashboard is expected to show one switch row per name.
     */
    private val names = FeatureRegistry.names()

    @Before
    fun device() = Start.setDeviceState(app)

    @After
    fun stopAll() = stopServers()

    @Test
    fun firstStartRunsSetupOnceAndShowsHome() {
        val marker = File(app.dataDir, "init")
        // The test needs a data folder without the init marker before the first start.
        assertFalse(marker.exists())
        val first = Robolectric.buildActivity(WSTActivity::class.java, launcher()).setup()
        // Counts shown dialogs whose alert title is the setup title, and expects exactly one.
        assertTrue("setup dialog shown", waitFor { setupDialogs() == 1 })
        assertTrue("marker written", waitFor { marker.exists() })
        assertFalse("setup dialog closed", ShadowDialog.getLatestDialog().isShowing)
        // every file of the four extensions is unpacked into the data folder
        val sources = File(System.getProperty("wst.repo"), "src/main/extensions").listFiles()!!
        assertEquals(setOf("mariadb", "nginx", "php", "redis"), sources.map { it.name }.toSet())
        for (ext in sources) ext.walk().filter { it.isFile }.forEach {
            // The path is taken relative to each extension folder, so a file at nginx/a/b must
            // appear as extensions/a/b.
            assertTrue("$it unpacked", File(app.dataDir, "extensions/" + it.relativeTo(ext).path).isFile)
        }
        home(first.get())
        val nav = first.get().findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(View.VISIBLE, nav.visibility)
        assertEquals(listOf(R.id.navigation_home, R.id.navigation_run, R.id.navigation_dashboard),
            (0 until nav.menu.size()).map { nav.menu.getItem(it).itemId })
        assertEquals(R.id.navigation_home, nav.selectedItemId)
        // The first activity is torn down before the second start.
        first.pause().stop().destroy()

        // a second start finds the marker: no setup
        home(start())
        // Three more seconds of looper time give any second setup a chance to appear before the
        // count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("setup dialogs", 1, setupDialogs())
    }

    @Test
    fun dashboardShowsFiguresAndServiceStates() = runBlocking {
        install()
        site()
        val mariadb = ServiceControllers.forName(FeatureRegistry.MARIADB)
        // A code of 0 counts as a successful start.
        assertEquals(0, mariadb.start().code)
        var count = ""
        assertTrue("MariaDB counts its databases", waitFor(30_000) {
            // Keeps the last message so it can be compared with the card below; a blank or
            // non-numeric count reads as 0 and the wait goes on.
            count = runBlocking { DatabaseCountTask(mariadb as MariaDbService).run().message!! }
            (count.trim().toIntOrNull() ?: 0) > 0
        })

        val b = home(start()).binding
        assertTrue("rings", waitFor { listOf(b.mtvPrimaryPercent, b.mtvSecondaryPercent).all { it.text.endsWith("%") } })
        for ((text, ring) in listOf(b.mtvPrimaryPercent to b.progressPrimary, b.mtvSecondaryPercent to b.progressSecondary)) {
            // For example, '42.7%' gives 42.7, and the ring's progress must equal its truncation,
            // 42.
            val percent = text.text.removeSuffix("%").toString().toFloat()
            assertTrue("$percent", percent in 0f..100f)
            assertEquals(percent.toInt(), ring.progress)
        }
        assertTrue("cards", waitFor { b.mtvNetworkIp.isShown && b.mtvDatabaseCount.isShown && b.gtvSiteCount.isShown })
        // The shown local address must parse and belong to one of this machine's network
        // interfaces.
        assertTrue("local address ${b.mtvLocalIp.text}", b.mtvLocalIp.isShown &&
            NetworkInterface.getByInetAddress(InetAddress.getByName(b.mtvLocalIp.text.toString())) != null)
        // Exactly one site exists, the vhost written by site().
        assertEquals("1", b.gtvSiteCount.text.toString())
        assertEquals("N/A", b.mtvNetworkIp.text.toString())
        assertEquals(count, b.mtvDatabaseCount.text.toString())
        assertTrue("rows", waitFor { b.rSites.childCount == names.size })
        // Maps each name to whether its switch is on; only MariaDB's should be, since only it was
        // started.
        assertEquals(names.associateWith { it == FeatureRegistry.MARIADB }, names.associateWith { row(b.rSites, it).switchView.isChecked })
        assertEquals(app.getString(R.string.ready), status(b.rSites, FeatureRegistry.MARIADB))
        assertEquals(app.getString(R.string.closed), status(b.rSites, FeatureRegistry.NGINX))
    }

    @Test
    fun switchStartsAndStopsItsServerAndAFailedStartShowsTheError() = runBlocking {
        install()
        site()
        val list = home(start()).binding.rSites
        assertTrue("rows", waitFor { list.childCount == names.size })
        // Nginx: its start returns once the daemon runs, so the reloaded row reads its state
        val nginx = FeatureRegistry.NGINX
        row(list, nginx).switchView.performClick()
        // Polls until nginx answers 'hello' from the vhost on 8080, and runCatching swallows the
        // connection failures while it starts.
        assertTrue("nginx serves the site", waitFor { runCatching { httpGet() }.getOrNull() == "hello" })
        assertTrue("Nginx row reads running", waitFor { status(list, nginx) == app.getString(R.string.ready) })
        row(list, nginx).switchView.performClick()
        assertTrue("Nginx stopped", waitFor { runBlocking { !ServiceControllers.forName(nginx).isRunning() } })
        // Checked once, without waiting, because isRunning already reads false.
        assertTrue("nginx no longer answers", runCatching { httpGet() }.isFailure)

        val php = FeatureRegistry.PHP
        // Holding loopback port 9000 makes PHP's start fail with the port in use; use closes the
        // socket after the block.
        ServerSocket(9000, 1, InetAddress.getLoopbackAddress()).use {
            val before = ShadowDialog.getShownDialogs().size
            row(list, php).switchView.performClick()
            // Two more dialogs must appear, and the message is read from the latest.
            assertTrue("error dialog", waitFor { ShadowDialog.getShownDialogs().size == before + 2 })
            val message = ShadowDialog.getLatestDialog().text(android.R.id.message)!!
            assertTrue(message, message.contains("127.0.0.1:9000") && message.contains("in use"))
        }
        // After the failed start the switch turns itself back off.
        assertTrue("PHP row off", waitFor { !row(list, php).switchView.isChecked })
        assertEquals(app.getString(R.string.closed), status(list, php))
        assertFalse(ServiceControllers.forName(php).isRunning())
    }

    /** What the first-run setup does, and its marker, so that the home screen starts without it. */
    private suspend fun install() {
        DialogHelper(app).installExtensions(InstallTarget.ALL)
        // This is the marker the first-start test checks, so a later start of WSTActivity skips
        // setup.
        File(app.dataDir, "init").createNewFile()
    }

    /** One vhost (localhost:8080) serving "hello". */
    private suspend fun site() {
        val www = File(app.dataDir, "www").apply { mkdirs() }
        File(www, "index.html").writeText("hello")
        // The test fails here if create() returns false, before any server reads the vhost.
        assertTrue(VhostFileCreator("localhost", "8080", www.path).create())
    }

    private fun launcher() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WSTActivity::class.java)

    private fun start() = Robolectric.buildActivity(WSTActivity::class.java, launcher()).setup().get()

    private fun home(activity: WSTActivity): HomeFragment {
        shadowOf(Looper.getMainLooper()).idle()
        // The home page is the primary navigation fragment of the nav host's child manager; the
        // cast fails if another page is showing.
        return activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as HomeFragment
    }

    /**
     * Counts every dialog shown so far, showing or not.
     */
    private fun setupDialogs() = ShadowDialog.getShownDialogs().count { it.text(androidx.appcompat.R.id.alertTitle) == app.getString(R.string.setup_title) }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    private fun row(list: RecyclerView, name: String) =
        (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as SwitchViewHolder }
            .single { it.nameView.text.toString() == name }

    private fun status(list: RecyclerView, name: String) = row(list, name).statusView.text.toString()

    private fun httpGet(): String = (URL("http://127.0.0.1:8080/").openConnection() as HttpURLConnection).run {
        // Connect and read timeouts of 5 seconds keep a dead server from stalling a poll.
        connectTimeout = 5000
        readTimeout = 5000
        // The body is trimmed, so a trailing newline after 'hello' still matches.
        try { inputStream.bufferedReader().readText().trim() } finally { disconnect() }
    }
}
