package support

object Checks {
    /** Throws NullPointerException with message when value is null. */
    fun requireNonNull(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }
}
