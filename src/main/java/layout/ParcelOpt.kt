/*
 * Holds a position, a mode, an active flag and an int array that is null until set.
 */
package layout

class ParcelOpt {
    var position = 0
    var mode = 0
    var active = false
    var values: IntArray? = null
}
