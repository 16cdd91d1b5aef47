package nav

import android.content.Context
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph

/** The navigation controller calls of the bottom bar's item handler. */
interface NavigationController {
    val context: Context

    /**
     * Nullable, so callers must handle there being no current destination.
     */
    fun currentDestination(): NavDestination?

    fun graph(): NavGraph

    fun navigate(resId: Int, options: NavigationOptions)
}
