package support

import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination

/** Callback of an emoji metadata load; its companion finds a graph's start destination. */
interface LoadCallback {
    companion object {
        fun findStartDestination(graph: NavGraph): NavDestination = graph.findStartDestination()
    }
}
