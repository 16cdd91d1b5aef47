package app.result

/**
 * An activity result handler. Pass it to registerForActivityResult as the bound reference
 * `handler::onResult`, which fits ActivityResultCallback of any result type.
 */
interface ResultCallback {
    /**
     * The result is untyped, so each handler casts it to its contract's output.
     */
    fun onResult(result: Any?)
}
