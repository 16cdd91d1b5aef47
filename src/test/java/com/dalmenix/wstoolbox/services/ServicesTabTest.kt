/*
 * Opens the Services tab of WSTActivity with nginx, MariaDB, PHP and Redis installed and two vhost
 * files written, then checks its pages against the real servers and the activities they start.
 * Pages are reached through show(), which clicks a tab and waits for the matching fragment to be
 * resumed, and rows() reads the site list of the current page. answer() probes loopback ports, so
 * start and stop clicks are judged by whether a port responds; teardown stops all servers and
 * waits until none of the four ports accepts a connection.
 */
package com.dalmenix.wstoolbox.services

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.io.line.MariaDbInstaller
import app.io.line.NginxInstaller
import app.io.line.PhpInstaller
import app.io.line.RedisInstaller
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.WSTActivity
import com.dalmenix.wstoolbox.start.Start
import com.dalmenix.wstoolbox.stopServers
import com.dalmenix.wstoolbox.ui.editor.EditorActivity
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import com.dalmenix.wstoolbox.ui.fragment.service.ServiceFragment
import com.dalmenix.wstoolbox.ui.site.SiteActivity
import com.dalmenix.wstoolbox.waitFor
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket

/** The services tab of the main window, with the real servers behind its buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w392dp-h800dp-xhdpi", shadows = [Start.NativeLibraryDir::class])
class ServicesTabTest {
    /**
     * Tab titles in tab order; each with "Fragment" appended is the simple class name of that
     * tab's page, which is how page changes are detected.
     */
    private val pages = listOf("Nginx", "Mariadb", "Php", "Redis")
    private lateinit var activity: WSTActivity
    private lateinit var vhosts: File

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        runBlocking { NginxInstaller.install(); MariaDbInstaller.install(); PhpInstaller.install(); RedisInstaller.install() }
        File(app.dataDir, "init").createNewFile() // first-run setup done
        vhosts = File(app.applicationInfo.dataDir, "extensions/nginx/conf/vhosts")
        // Two sites that differ in host and port: localhost on 8080 and b.test on 8081, which the
        // list, open and delete tests expect.
        File(vhosts, "a.conf").writeText("server {\n    listen 8080;\n    server_name localhost;\n    root ${vhosts.path};\n}\n")
        File(vhosts, "b.conf").writeText("server {\n    listen 8081;\n    server_name b.test;\n    root /srv;\n}\n")
        activity = Robolectric.buildActivity(WSTActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.navigation_run).performClick()
        waitFor("Nginx page") { page()?.javaClass?.simpleName == "NginxFragment" }
    }

    /** Ends the servers a test started and waits for their ports to close. */
    @After
    fun stopAll() {
        stopServers()
        waitFor("ports closed") { listOf(8080, 3306, 9000, 6379).all { answer(it, null) == null } }
    }

    private fun tab() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.first { it is ServiceFragment } as ServiceFragment

    private fun tabs() = tab().requireView().findViewById<TabLayout>(R.id.tab)

    /**
     * Null while the tab or its page is missing, as during a transition, so waitFor conditions
     * keep polling instead of throwing.
     */
    private fun page(): Fragment? = runCatching { tab().childFragmentManager.findFragmentById(R.id.fragment) }.getOrNull()

    private fun show(i: Int): View {
        tabs().getTabAt(i)!!.view.performClick()
        waitFor(pages[i]) { page()?.javaClass?.simpleName == pages[i] + "Fragment" && page()!!.isResumed }
        return page()!!.requireView()
    }

    private fun startedIntent(): Intent = shadowOf(activity).nextStartedActivity

    private fun rows(): List<View> = page()!!.requireView().findViewById<RecyclerView>(R.id.recycler).let { r ->
        (0 until r.childCount).map { r.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** What the server on a loopback port answers to [say] (null: nothing listens). */
    private fun answer(port: Int, say: String?): String? = try {
        Socket().use { s ->
            s.connect(InetSocketAddress("127.0.0.1", port), 1000)
            s.soTimeout = 1000
            say?.let { s.getOutputStream().write(it.toByteArray()) }
            val buf = ByteArray(256)
            // A read timeout counts as 0 bytes and end of stream as -1, clamped to 0, so a server
            // that accepts but sends nothing gives "" rather than null; only a failed connect
            // returns null. ISO-8859-1 maps every byte to one character, so binary greetings
            // decode without error.
            val n = runCatching { s.getInputStream().read(buf) }.getOrDefault(0)
            String(buf, 0, maxOf(n, 0), Charsets.ISO_8859_1)
        }
    } catch (e: java.io.IOException) {
        null
    }

    @Test
    fun tabsShowFourPagesAndSwitchThem() {
        assertEquals(4, tabs().tabCount)
        for (i in listOf(1, 2, 3)) assertTrue(show(i).isShown)
        // back undoes each switch, tab and page together; on the first page it leaves the tab, as on the others
        for (i in listOf(2, 1, 0)) {
            activity.onBackPressedDispatcher.onBackPressed()
            waitFor("back to ${pages[i]}") {
                // The tab strip, the shown page and the view model's page index must all agree
                // before the next back press.
                page()?.javaClass?.simpleName == pages[i] + "Fragment" && tabs().selectedTabPosition == i && tab().viewModel.page.value == i
            }
        }
        activity.onBackPressedDispatcher.onBackPressed()
        // A fourth back press, on the first page, leaves the Services tab for the home
        // destination.
        waitFor("home") { activity.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.navigation_home }
    }

    @Test
    fun statusButtonStartsAndStopsEachServer() {
        // Each probe is a port, what to send (null sends nothing) and a substring the answer must
        // contain; the empty substring for port 9000 matches any answer, so it only requires that
        // PHP accepts a connection.
        val probes = listOf(Triple(8080, "GET / HTTP/1.0\r\n\r\n", "HTTP/1.1"), Triple(3306, null, "MariaDB"),
            Triple(9000, null, ""), Triple(6379, "PING\r\n", "+PONG"))
        val on = activity.getString(R.string.toast_enabled)
        val off = activity.getString(R.string.toast_disabled)
        for ((i, probe) in probes.withIndex()) {
            val (port, say, expect) = probe
            val button = show(i).findViewById<TextView>(R.id.mbt_status)
            // The button label shows the state: the disabled string while stopped, the enabled one
            // while running.
            waitFor("${pages[i]} shown stopped") { button.text == off }
            button.performClick()
            // Started means the port answers as expected and the label switched; stopped means the
            // connect fails and the label switched back.
            waitFor("${pages[i]} started") { answer(port, say)?.contains(expect) == true && button.text == on }
            button.performClick()
            waitFor("${pages[i]} stopped") { answer(port, say) == null && button.text == off }
        }
    }

    @Test
    fun configButtonsOpenTheirFilesInEditor() {
        val files = listOf("nginx.conf", "my.cnf", "php.ini", "redis.conf")
        for (i in pages.indices) {
            show(i).findViewById<View>(R.id.mbt_config).performClick()
            val intent = startedIntent()
            assertEquals(EditorActivity::class.java.name, intent.component!!.className)
            val path = File(intent.getStringExtra("path")!!)
            // The editor must get an existing file whose name matches the page, listed in the same
            // order as pages.
            assertTrue("$path", path.isFile && path.name == files[i])
        }
    }

    @Test
    fun toolbarMenuOpensFileManager() {
        activity.findViewById<View>(R.id.context_menu_file).performClick()
        assertEquals(FileManagerActivity::class.java.name, startedIntent().component!!.className)
    }

    @Test
    fun siteListLongPressOpensOrDeletesSite() {
        waitFor("two sites") { rows().size == 2 }
        assertEquals(setOf("localhost", "b.test"), rows().map { it.text(R.id.tv_name) }.toSet())
        // Long-presses the b.test row, answers the dialog with the given button, then runs the
        // main looper so the choice's work is done before the checks.
        fun longPress(which: Int) {
            rows().first { it.text(R.id.tv_name) == "b.test" }.findViewById<View>(R.id.cl_root).performLongClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        longPress(DialogInterface.BUTTON_POSITIVE)
        val view = startedIntent()
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The positive button opens the site in a browser, the URL built from the file's
        // server_name and listen values.
        assertEquals("http://b.test:8081", view.dataString)
        longPress(DialogInterface.BUTTON_NEGATIVE)
        // The negative button deletes the vhost file, after which the list must hold only
        // localhost.
        assertFalse(File(vhosts, "b.conf").exists())
        waitFor("row removed") { rows().map { it.text(R.id.tv_name) } == listOf("localhost") }
    }

    @Test
    fun tapOpensSiteEditorAndAddOpensItEmpty() {
        waitFor("two sites") { rows().size == 2 }
        rows().first { it.text(R.id.tv_name) == "localhost" }.findViewById<View>(R.id.cl_root).performClick()
        var intent = startedIntent()
        assertEquals(SiteActivity::class.java.name, intent.component!!.className)
        // A tap passes the site's vhost file path as the site extra; the add button passes none,
        // which opens the editor empty.
        assertEquals(File(vhosts, "a.conf").absolutePath, intent.getStringExtra("site"))
        page()!!.requireView().findViewById<View>(R.id.mbt_add).performClick()
        intent = startedIntent()
        assertEquals(SiteActivity::class.java.name, intent.component!!.className)
        assertNull(intent.getStringExtra("site"))
    }
}
