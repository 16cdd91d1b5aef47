package app.callback

/** Refresh callback that EventDispatcher answers by updating its FragmentHolder target. */
interface RefreshListener {
    /**
     * It takes no arguments, so the implementer must hold its own target.
     */
    fun onRefresh()
}
