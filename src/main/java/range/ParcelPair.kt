/*
 * Pairs an optional ParcelRangeB with an optional ParcelRange, both starting null.
 */
package range

class ParcelPair {
    var rangeB: ParcelRangeB? = null
    var range: ParcelRange? = null
}
