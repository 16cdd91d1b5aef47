package emoji

import support.LoadCallback

/** Loads emoji metadata and reports to the callback. */
interface RepoLoader {
    fun load(callback: LoadCallback?)
}
