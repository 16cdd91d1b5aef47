package app.navigation

/** The argument names of one query parameter of a deep link. */
class QueryParameter(val arguments: List<String>)
