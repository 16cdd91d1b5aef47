/*
 * Holds a width, a height and an enabled flag, which start at zero or false.
 */
package layout

class ParcelDim {
    var width = 0
    var height = 0
    var enabled = false
}
