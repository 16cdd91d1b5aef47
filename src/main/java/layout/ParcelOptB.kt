/*
 * Holds a position, a mode, two counted int arrays, three flags and an options list; the arrays
 * and the list start as null.
 */
package layout

class ParcelOptB {
    var position = 0
    var mode = 0
    var firstCount = 0
    var firstValues: IntArray? = null
    var secondCount = 0
    var secondValues: IntArray? = null
    var reversed = false
    var anchored = false
    var wrapped = false
    var options: List<Any?>? = null
}
