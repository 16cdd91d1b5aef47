package host

/** Something whose host can be asked to refresh. */
interface HostHolder {
    val host: Host

    /**
     * The refresh hook that holders expose through host.
     */
    interface Host {
        fun refresh()
    }
}
