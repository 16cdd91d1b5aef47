/*
 * Opens SiteActivity under Robolectric to add or edit nginx vhost files and checks the result
 * three ways: the file parsed back into a SiteRecord, the site list loader, and nginx serving a
 * page on the chosen port. open() waits until the port field is filled, save() fills the three
 * fields and taps the action, and a screen that accepted the values finishes with RESULT_OK. A
 * second test feeds one bad value at a time and expects its error under the right field with no
 * file written.
 */
package com.dalmenix.wstoolbox.site

import android.app.Activity
import android.content.Intent
import app.io.line.NginxInstaller
import app.io.line.VhostFileParser
import app.io.line.VhostListLoader
import app.model.SiteRecord
import app.store.ServiceControllers
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.start.Start
import com.dalmenix.wstoolbox.stopServers
import com.dalmenix.wstoolbox.ui.site.SiteActivity
import com.dalmenix.wstoolbox.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** SiteActivity adds and edits nginx sites (vhost files) and rejects bad host, port and root values. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Start.NativeLibraryDir::class])
class SiteEditorTest {
    /**
     * Holds the site roots, each with an index.html whose text identifies which root nginx served.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val nginx = File(app.applicationInfo.dataDir, "extensions/nginx")
    private val vhosts = File(nginx, "conf/vhosts")

    @Before fun install() {
        runBlocking { NginxInstaller.install() }
    }

    @After fun stopNginx() = stopServers()

    /** The site screen, to add (no [site]) or edit a vhost file, once its port field is filled in. */
    private fun open(site: File? = null): SiteActivity {
        val intent = Intent(app, SiteActivity::class.java)
        site?.let { intent.putExtra("site", it.path) }
        val activity = Robolectric.buildActivity(SiteActivity::class.java, intent).setup().get()
        // add: the app proposes a free port; edit: the site's values are read from its file
        assertTrue(waitFor(10000) { activity.binding.portEdit.text!!.isNotEmpty() })
        return activity
    }

    private fun SiteActivity.save(host: String, port: String, root: String) {
        binding.hostEdit.setText(host)
        binding.portEdit.setText(port)
        binding.pathEdit.setText(root)
        binding.actionText.performClick()
    }

    /**
     * Binds port 0 so the system picks a port, then closes the socket; the port is free when
     * returned, though nothing holds it afterwards.
     */
    private fun freePort() = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }.toString()

    private fun folder(name: String, page: String) =
        tmp.newFolder(name).also { File(it, "index.html").writeText(page) }.path

    /**
     * Bypasses any configured proxy so the request goes straight to loopback; any failure gives
     * null, so waitFor keeps polling until nginx serves the page.
     */
    private fun get(port: String) = runCatching {
        HttpClient.newBuilder().proxy(HttpClient.Builder.NO_PROXY).build().send(
            HttpRequest.newBuilder(URI("http://127.0.0.1:$port/index.html")).timeout(Duration.ofSeconds(2)).build(),
            HttpResponse.BodyHandlers.ofString()
        ).body()
    }.getOrNull()

    private fun reloadNginx() = runBlocking { ServiceControllers.forName("Nginx").reload() }

    @Test fun addedSiteIsListedAndServedByNginx_editKeepsItsFileAndPort() {
        val port = freePort()
        val root = folder("www", "added site")
        // Snapshot of the existing vhost files, so that the new one can be found after the save.
        val before = vhosts.list()!!.toSet()

        val add = open()
        add.save("mysite.test", port, root)
        assertTrue("add screen closes", waitFor(10000) { add.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // single() requires exactly one new file in the vhost folder.
        val file = vhosts.listFiles()!!.single { it.name !in before }
        val site = SiteRecord(file, "mysite.test", port, root)
        assertEquals(site, VhostFileParser(file).parse())
        // Besides the parser, the loader behind the Nginx page must return an equal record.
        assertTrue("the Nginx page's list has it", runBlocking { VhostListLoader().load() }.contains(site))
        reloadNginx() // not running yet: starts it
        assertTrue("served on $port from $root", waitFor(15000) { get(port) == "added site" })

        // Edit: other host and root, same port (in use by this very site, which editing allows).
        val root2 = folder("www2", "edited site")
        val edit = open(file)
        assertEquals("mysite.test", edit.binding.hostEdit.text.toString())
        assertEquals(port, edit.binding.portEdit.text.toString())
        assertEquals(root, edit.binding.pathEdit.text.toString())
        edit.save("edited.test", port, root2)
        assertTrue("edit screen closes", waitFor(10000) { edit.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // Editing rewrites the same file: the folder holds the earlier files plus this one and no
        // second file.
        assertEquals(before + file.name, vhosts.list()!!.toSet())
        assertEquals(SiteRecord(file, "edited.test", port, root2), VhostFileParser(file).parse())
        reloadNginx() // running: signals it to reload
        assertTrue("served on $port from $root2", waitFor(15000) { get(port) == "edited site" })
    }

    @Test fun eachBadValueShowsItsErrorUnderItsFieldAndSavesNothing() {
        val taken = freePort()
        // Another site already claims this port in a vhost file, so a new site on it is a
        // conflict, and the proposed port must be above it.
        File(vhosts, "other.test_$taken.conf")
            .writeText("server {\n    listen $taken;\n    server_name other.test;\n    root /tmp;\n}\n")
        // busy keeps its port bound for all cases, so that value is in use by a socket rather than
        // claimed by a site.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { busy ->
            val before = vhosts.list()!!.toSet()
            val activity = open()
            val b = activity.binding
            assertTrue("proposed port above every site's", b.portEdit.text.toString().toInt() > taken.toInt())
            val host = "mysite.test"
            val port = freePort()
            val root = tmp.root.path
            // Each case changes one field of a valid host, port and root and names the field
            // layout and error string expected there; "1023" and "65536", for example, must both
            // be rejected as out of range.
            val cases = listOf(
                listOf("", port, root) to (b.hostLayout to R.string.site_server_ip_required),
                listOf("bad host", port, root) to (b.hostLayout to R.string.site_server_ip_invalid),
                listOf(host, "", root) to (b.portLayout to R.string.site_server_port_required),
                listOf(host, "1023", root) to (b.portLayout to R.string.site_server_port_out_of_range),
                listOf(host, "65536", root) to (b.portLayout to R.string.site_server_port_out_of_range),
                listOf(host, taken, root) to (b.portLayout to R.string.site_server_port_conflict),
                listOf(host, busy.localPort.toString(), root) to (b.portLayout to R.string.site_server_port_in_use),
                listOf(host, port, "") to (b.pathLayout to R.string.site_root_required),
                listOf(host, port, File(root, "missing").path) to (b.pathLayout to R.string.site_root_not_exist),
            )
            for ((values, expected) in cases) {
                activity.save(values[0], values[1], values[2])
                waitFor(700) { false } // time enough for a save to write its file
                // The error shown on the case's field layout must equal the expected string
                // resource.
                assertEquals("$values", activity.getString(expected.second), expected.first.error?.toString())
                // No case may add, remove or rename a vhost file, and the screen must stay open.
                assertEquals("$values saves nothing", before, vhosts.list()!!.toSet())
                assertFalse(activity.isFinishing)
            }
        }
    }
}
