package other

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import app.settings.AppPreferences
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.service.BootReceiver
import com.dalmenix.wstoolbox.service.WSTService
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import com.dalmenix.wstoolbox.ui.fragment.other.OtherFragment
import com.dalmenix.wstoolbox.ui.settings.SettingsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.materialswitch.MaterialSwitch

/**
 * The Other tab's entries. The code has no screens for the background run, the log or the process
 * list: they go to what the app already has for each.
 */
class OtherClickListener(
    private val fragment: OtherFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = fragment.requireContext()
        // kind picks the entry. Any kind above 3 is handled as the at-boot switch, which needs a
        // MaterialSwitch view.
        when (kind) {
            // 后台运行: the background service that keeps the servers running
            0 -> context.startService(Intent(context, WSTService::class.java))
            // 日志: the servers run in the app's data folder and write their logs there and in the
            // extensions folder below it
            1 -> context.startActivity(
                Intent(context, FileManagerActivity::class.java)
                    .putExtra("path", context.applicationInfo.dataDir)
            )
            // 进程列表: the services tab shows each server and whether it runs
            2 -> fragment.requireActivity().findViewById<BottomNavigationView>(R.id.nav_view)
                .selectedItemId = R.id.navigation_run
            3 -> context.startActivity(Intent(context, SettingsActivity::class.java))
            // 开机自启: the switch has already flipped when the click arrives; the boot receiver follows it
            else -> {
                // apply writes in the background; the receiver change below does not wait for it.
                AppPreferences.prefs().edit()
                    .putBoolean(AppPreferences.SELF_START, (view as MaterialSwitch).isChecked)
                    .apply()
                // The receiver is enabled exactly when the switch is on. DONT_KILL_APP keeps the
                // app running through the component change.
                context.packageManager.setComponentEnabledSetting(ComponentName(context, BootReceiver::class.java),
                    if (view.isChecked) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP)
            }
        }
    }
}
