package app.model

/** One service row of the home list: the service's name and whether it is on. */
data class SiteSwitchItem(val name: String, var enabled: Boolean)
