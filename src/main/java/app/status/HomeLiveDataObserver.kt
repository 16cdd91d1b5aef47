package app.status

import app.settings.AppPreferences
import app.view.ViewExtensions
import androidx.lifecycle.lifecycleScope
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.fragment.home.HomeFragment
import kotlinx.coroutines.launch

// kind selects which of the home screen's LiveData values this observer renders
class HomeLiveDataObserver(private val fragment: HomeFragment, private val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val ips = value as String?
                if (!AppPreferences.preferences().getBoolean(AppPreferences.databaseCountKey, false)) {
                    val binding = fragment.binding
                    ViewExtensions.setVisible(false, binding.pbDatabaseCount)
                    ViewExtensions.setVisible(true, binding.mtvDatabaseCount)
                    binding.mtvDatabaseCount.text = fragment.getString(R.string.app_toast12)
                } else if (ips!!.isNotEmpty()) {
                    val binding = fragment.binding
                    // Values longer than ten characters show a fixed message in place of the raw
                    // text.
                    if (ips.length > 10)
                        binding.mtvDatabaseCount.text = fragment.getString(R.string.app_toast3)
                    else binding.mtvDatabaseCount.text = ips
                    ViewExtensions.setVisible(false, binding.pbDatabaseCount)
                    ViewExtensions.setVisible(true, binding.mtvDatabaseCount)
                }
            }

            1 -> {
                val netLabel = value as Int?
                if (netLabel == null || netLabel != -1) {
                    val binding = fragment.binding
                    // Visibility 0 is View.VISIBLE, so each view is toggled only when its state
                    // must change.
                    if (binding.pbSiteCount.visibility == 0)
                        ViewExtensions.setShown(
                            binding.pbSiteCount,
                            false
                        )
                    binding.gtvSiteCount.text = netLabel.toString()
                    if (binding.gtvSiteCount.visibility != 0)
                        ViewExtensions.setShown(
                            binding.gtvSiteCount,
                            true
                        )
                }
            }

            2 -> {
                val fieldLabel2 = value as Float?
                val binding = fragment.binding
                binding.mtvPrimaryPercent.text = "$fieldLabel2%"
                // Progress takes the truncated integer part, for example 42.7 becomes 42; null
                // throws.
                binding.progressPrimary.progress = fieldLabel2!!.toInt()
            }

            3 -> {
                val fieldLabel3 = value as Float?
                val binding = fragment.binding
                binding.mtvSecondaryPercent.text = "$fieldLabel3%"
                binding.progressSecondary.progress = fieldLabel3!!.toInt()
            }

            4 -> {
                val alias = value as String?
                val binding = fragment.binding
                binding.mtvLocalIp.text = alias
                // The text is set before this check, but the spinner is swapped out only for a
                // non-empty value.
                if (alias!!.isNotEmpty()) {
                    if (binding.pbLocalIp.visibility == 0)
                        ViewExtensions.setShown(
                            binding.pbLocalIp,
                            false
                        )
                    binding.mtvLocalIp.text = alias
                    if (binding.mtvLocalIp.visibility != 0)
                        ViewExtensions.setShown(
                            binding.mtvLocalIp,
                            true
                        )
                }
            }

            5 -> {
                // A non-nullable cast, so a null value throws here.
                val port = value as String
                if (port.isNotEmpty()) {
                    val binding = fragment.binding
                    if (binding.pbNetworkIp.visibility == 0)
                        ViewExtensions.setShown(
                            binding.pbNetworkIp,
                            false
                        )
                    binding.mtvNetworkIp.text = port
                    if (binding.mtvNetworkIp.visibility != 0)
                        ViewExtensions.setShown(
                            binding.mtvNetworkIp,
                            true
                        )
                }
            }

            else -> {
                val shouldInit = value as Boolean
                // Only true launches the first-run startup coroutine; false does nothing.
                if (shouldInit) fragment.lifecycleScope.launch(block = HomeStartupCoroutine(fragment))
            }
        }
    }
}
