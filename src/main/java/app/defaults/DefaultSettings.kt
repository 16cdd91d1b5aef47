package app.defaults

/** The default target of the no-argument EventDispatcher. */
class DefaultSettings private constructor() {
    /**
     * The constructor is private, so DEFAULT is the only instance.
     */
    companion object {
        @JvmField
        val DEFAULT = DefaultSettings()
    }
}
