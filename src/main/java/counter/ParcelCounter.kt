/*
 * Holds one count that starts at zero.
 */
package counter

class ParcelCounter {
    var count = 0
}
