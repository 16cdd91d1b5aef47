/*
 * Renders home screen LiveData values into HomeFragment's binding, with the constructor's kind
 * choosing which value and which views are used. Each invoke casts the untyped value to the type
 * its kind expects. Values that aren't ready yet, such as an empty string or a -1 count, leave the
 * progress indicator in place. Ready values hide the indicator and show the text. Kinds outside
 * 0–5 carry a flag that starts HomeStartupCoroutine.
 */
package app.status

import app.settings.AppPreferences
import app.view.ViewExtensions
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.fragment.home.HomeFragment
import kotlinx.coroutines.launch

// kind selects which of the home screen's LiveData values this observer renders
class HomeLiveDataObserver(private val fragment: HomeFragment, private val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A value whose type doesn't match its kind's cast throws ClassCastException, so each
        // observer must be attached only to LiveData of the matching type.
        when (kind) {
            0 -> {
                val databaseCount = value as String?
                if (!AppPreferences.prefs().getBoolean(AppPreferences.MARIADB, false)) {
                    val binding = fragment.binding
                    ViewExtensions.setVisible(false, binding.pbDatabaseCount)
                    ViewExtensions.setVisible(true, binding.mtvDatabaseCount)
                    binding.mtvDatabaseCount.text = fragment.getString(R.string.app_toast12)
                } else if (databaseCount!!.isNotEmpty()) {
                    val binding = fragment.binding
                    // A value over ten characters, such as the 11-character "12345678901", shows
                    // the app_toast3 string instead of the raw text.
                    if (databaseCount.length > 10)
                        binding.mtvDatabaseCount.text = fragment.getString(R.string.app_toast3)
                    else binding.mtvDatabaseCount.text = databaseCount
                    ViewExtensions.setVisible(false, binding.pbDatabaseCount)
                    ViewExtensions.setVisible(true, binding.mtvDatabaseCount)
                }
            }

            1 -> {
                val siteCount = value as Int?
                if (siteCount != -1) {
                    val binding = fragment.binding
                    // Each view is toggled only when its state must change.
                    if (binding.pbSiteCount.visibility == View.VISIBLE)
                        ViewExtensions.setShown(
                            binding.pbSiteCount,
                            false
                        )
                    binding.gtvSiteCount.text = siteCount.toString()
                    if (binding.gtvSiteCount.visibility != View.VISIBLE)
                        ViewExtensions.setShown(
                            binding.gtvSiteCount,
                            true
                        )
                }
            }

            2 -> {
                val memoryPercent = value as Float?
                val binding = fragment.binding
                binding.mtvPrimaryPercent.text = "$memoryPercent%"
                // toInt truncates, so 42.7f shows "42.7%" while the bar sits at 42.
                binding.progressPrimary.progress = memoryPercent!!.toInt()
            }

            3 -> {
                val diskPercent = value as Float?
                val binding = fragment.binding
                binding.mtvSecondaryPercent.text = "$diskPercent%"
                binding.progressSecondary.progress = diskPercent!!.toInt()
            }

            4 -> {
                val localIp = value as String?
                val binding = fragment.binding
                binding.mtvLocalIp.text = localIp
                // The label has already been given the value above, so an empty IP blanks the text
                // while the spinner keeps showing.
                if (localIp!!.isNotEmpty()) {
                    if (binding.pbLocalIp.visibility == View.VISIBLE)
                        ViewExtensions.setShown(
                            binding.pbLocalIp,
                            false
                        )
                    binding.mtvLocalIp.text = localIp
                    if (binding.mtvLocalIp.visibility != View.VISIBLE)
                        ViewExtensions.setShown(
                            binding.mtvLocalIp,
                            true
                        )
                }
            }

            5 -> {
                // This cast is non-null, so unlike kind 4 a null value throws here.
                val networkIp = value as String
                if (networkIp.isNotEmpty()) {
                    val binding = fragment.binding
                    if (binding.pbNetworkIp.visibility == View.VISIBLE)
                        ViewExtensions.setShown(
                            binding.pbNetworkIp,
                            false
                        )
                    binding.mtvNetworkIp.text = networkIp
                    if (binding.mtvNetworkIp.visibility != View.VISIBLE)
                        ViewExtensions.setShown(
                            binding.mtvNetworkIp,
                            true
                        )
                }
            }

            else -> {
                val shouldInit = value as Boolean
                // Runs in the fragment's lifecycleScope, so the startup work is cancelled if the
                // fragment's lifecycle ends first, for example during its one-second delay.
                if (shouldInit) fragment.lifecycleScope.launch(block = HomeStartupCoroutine(fragment))
            }
        }
    }
}
