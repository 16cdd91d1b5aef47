package app.navigation.fragment

import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.FragmentNavigator

/** The observer SelectionCallback kind 3 builds for one back stack entry of a fragment navigator. */
class EntryObserver(val navigator: FragmentNavigator, val entry: NavBackStackEntry)
