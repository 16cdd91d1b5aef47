/*
 * Drives the Other tab of WSTActivity, SettingsActivity and LicenseActivity under Robolectric and
 * checks what each click causes: a component state, a started service or activity, a switched tab
 * or a finished screen. Started activities are taken one at a time from the application's shadow
 * queue, so each test asserts them in the order its clicks produced them. The Other tab is reached
 * by clicking its bottom-navigation item and waiting until its fragment is resumed.
 */
package com.dalmenix.wstoolbox.other

import android.content.BroadcastReceiver
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.WSTActivity
import com.dalmenix.wstoolbox.service.BootReceiver
import com.dalmenix.wstoolbox.service.WSTService
import com.dalmenix.wstoolbox.start.Start
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import com.dalmenix.wstoolbox.ui.fragment.other.OtherFragment
import com.dalmenix.wstoolbox.ui.fragment.service.ServiceFragment
import com.dalmenix.wstoolbox.ui.licence.LicenseActivity
import com.dalmenix.wstoolbox.ui.settings.SettingsActivity
import com.dalmenix.wstoolbox.waitFor
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.materialswitch.MaterialSwitch
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File
import java.util.Locale

/** The Other tab, the settings screen and the licence list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w392dp-h800dp-xhdpi", shadows = [Start.NativeLibraryDir::class])
class OtherSettingsLicenceTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        File(app.dataDir, "init").createNewFile() // first-run setup done, as WSTActivity checks it
    }

    /**
     * The fragments hosted by the navigation host, which is where the selected bottom tab's
     * fragment lives; other() and the Services check both search this list.
     */
    private fun tabs(a: WSTActivity) =
        a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments

    /** The Other tab of the main window, opened through the bottom navigation. */
    private fun other(c: ActivityController<WSTActivity>): OtherFragment {
        // Clicks the navigation item only when the Other tab is not already shown, then waits
        // until it is resumed so that requireView() has a view to return.
        if (tabs(c.get()).none { it is OtherFragment }) c.get().findViewById<View>(R.id.navigation_dashboard).performClick()
        waitFor("Other tab") { tabs(c.get()).any { it is OtherFragment && it.isResumed } }
        return tabs(c.get()).first { it is OtherFragment } as OtherFragment
    }

    /**
     * Each call removes the next queued activity intent from the shadow, so calls must follow the
     * clicks in the same order; a second call for one click gets the next intent or null.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun atBootSwitchKeepsItsStateAcrossRestart() {
        var c = Robolectric.buildActivity(WSTActivity::class.java).setup()
        assertEquals(false, other(c).requireView().findViewById<MaterialSwitch>(R.id.atBoot).isChecked)
        // Two rounds: the first click turns the switch on and the second turns it off, and after
        // each the state is checked against the package manager and a fresh launch.
        for (on in listOf(true, false)) {
            other(c).requireView().findViewById<MaterialSwitch>(R.id.atBoot).performClick()
            // on: exactly the boot receiver is reachable for BOOT_COMPLETED, and it starts WSTService; off: nothing is
            val boot = app.packageManager.queryBroadcastReceivers(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName), 0)
            assertEquals(if (on) listOf(BootReceiver::class.java.name) else listOf(), boot.map { it.activityInfo.name })
            if (on) {
                // Emptied first so the next started service read below can only be the one this
                // receiver started.
                shadowOf(app).clearStartedServices()
                (Class.forName(boot[0].activityInfo.name).getDeclaredConstructor().newInstance() as BroadcastReceiver)
                    .onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
                assertEquals(WSTService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
            }
            // a new launch, without saved state (the switch would restore its own checked state from it)
            c.pause().stop().destroy()
            c = Robolectric.buildActivity(WSTActivity::class.java).setup()
            assertEquals(on, other(c).requireView().findViewById<MaterialSwitch>(R.id.atBoot).isChecked)
        }
    }

    @Test
    fun otherEntriesDoWhatTheirListenersSay() {
        val c = Robolectric.buildActivity(WSTActivity::class.java).setup()
        val view = other(c).requireView()
        shadowOf(app).clearStartedServices() // the one WSTApplication started
        view.findViewById<View>(R.id.background).performClick()
        assertEquals(WSTService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        view.findViewById<View>(R.id.log).performClick()
        started().let {
            assertEquals(FileManagerActivity::class.java.name, it.component!!.className)
            assertEquals(app.applicationInfo.dataDir, it.getStringExtra("path"))
        }
        view.findViewById<View>(R.id.current).performClick()
        assertEquals(SettingsActivity::class.java.name, started().component!!.className)
        // This entry switches the main window to the Services tab instead of starting an activity,
        // so the checks are on the resumed fragment and the selected navigation item.
        view.findViewById<View>(R.id.proc).performClick()
        waitFor("Services tab") { tabs(c.get()).any { it is ServiceFragment && it.isResumed } }
        assertEquals(R.id.navigation_run, c.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    @Test
    fun settingsBackAboutIssueAndLicences() {
        val a = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        a.findViewById<View>(R.id.about).performClick()
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(a.getString(R.string.base_url_wst), it.dataString) }
        a.findViewById<View>(R.id.issue).performClick()
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(a.getString(R.string.url_issue), it.dataString) }
        a.findViewById<View>(R.id.licence).performClick()
        assertEquals(LicenseActivity::class.java.name, started().component!!.className)
        val toolbar = a.findViewById<MaterialToolbar>(R.id.materialToolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(a.isFinishing)
    }

    /** Tall enough that every row of the list is laid out at once. */
    @Test
    @Config(qualifiers = "w392dp-h4000dp-xhdpi")
    fun licenceListShowsEveryEntryInNameOrderAndTapOpensItsLink() {
        val json = JSONArray(app.assets.open("licenses/licenses.json").bufferedReader().use { it.readText() })
        val expected = (0 until json.length()).map { json.getJSONObject(it) }
            .sortedBy { it.getString("name").lowercase(Locale.ROOT) }
        val a = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        val recycler = a.findViewById<RecyclerView>(R.id.recycler)
        waitFor("${expected.size} rows") { recycler.childCount == expected.size }
        val rows = (0 until recycler.childCount).map { recycler.getChildAt(it) }
        assertEquals(expected.map { it.getString("name") },
            rows.map { it.findViewById<TextView>(R.id.licenses_card_title).text.toString() })
        // Rows and entries are paired by position, so each row's click must open the url of the
        // entry with the same sorted index.
        for ((row, item) in rows.zip(expected)) {
            row.performClick()
            started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(item.getString("url"), it.dataString) }
        }
    }
}
