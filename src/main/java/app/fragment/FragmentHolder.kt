package app.fragment

/** A holder whose content is updated on refresh. */
interface FragmentHolder {
    /**
     * Called on each refresh to redraw the holder's content.
     */
    fun update()
}
