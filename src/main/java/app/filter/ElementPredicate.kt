package app.filter

/** A test on one element; true removes it. */
typealias ElementPredicate = (Any?) -> Boolean
