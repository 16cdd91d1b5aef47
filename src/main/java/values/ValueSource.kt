/*
 * Supplies a value on request, and the result may be null.
 */
package values

interface ValueSource {
    fun getValue(): Any?
}
