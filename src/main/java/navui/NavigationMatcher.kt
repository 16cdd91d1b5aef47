package navui

import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy

/** True when the destination or one of its parents has the id. */
object NavigationMatcher {
    /**
     * hierarchy starts at the destination itself, so an exact id match counts too.
     */
    fun matchesDestination(destination: NavDestination, destId: Int): Boolean =
        destination.hierarchy.any { it.id == destId }
}
