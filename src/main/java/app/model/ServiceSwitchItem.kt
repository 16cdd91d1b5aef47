package app.model

/** One service row of the home list: the service's name and whether it is on. */
data class ServiceSwitchItem(val name: String, var enabled: Boolean)
