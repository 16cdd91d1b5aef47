package app.model

/** One entry of assets/licenses/licenses.json; Gson fills the fields by these names. */
data class LicenseItem(val name: String, val author: String, val url: String)
