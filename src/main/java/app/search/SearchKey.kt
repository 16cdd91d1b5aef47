package app.search

/** A key in a list sorted by this ordering. */
interface SearchKey : Comparable<SearchKey>
