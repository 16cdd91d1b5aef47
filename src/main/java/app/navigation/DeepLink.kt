package app.navigation

/** The argument names of a deep link, as SelectionCallback kind 2 reads them. */
class DeepLink(
    val pathArguments: List<String>,
    val queryArguments: Map<String, QueryParameter>,
    val fragmentArguments: List<String>
)
