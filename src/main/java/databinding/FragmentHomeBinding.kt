package databinding

import android.widget.ProgressBar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textview.MaterialTextView

/**
 * Views of fragment_home, in the order HomeFragment passes them: the two usage rings, the six
 * value texts, the four spinners and the list of service switches.
 */
class FragmentHomeBinding(
    val root: NestedScrollView,
    val progressPrimary: CircularProgressIndicator,
    val progressSecondary: CircularProgressIndicator,
    val gtvSiteCount: MaterialTextView,
    val mtvDatabaseCount: MaterialTextView,
    val mtvLocalIp: MaterialTextView,
    val mtvNetworkIp: MaterialTextView,
    val mtvPrimaryPercent: MaterialTextView,
    val mtvSecondaryPercent: MaterialTextView,
    val pbDatabaseCount: ProgressBar,
    val pbLocalIp: ProgressBar,
    val pbNetworkIp: ProgressBar,
    val pbSiteCount: ProgressBar,
    val rSites: RecyclerView
)
