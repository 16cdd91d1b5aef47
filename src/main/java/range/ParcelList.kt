/*
 * Holds a mutable list of parcel items that may contain nulls.
 */
package range

class ParcelList {
    val items: MutableList<ParcelItem?> = ArrayList()
}
