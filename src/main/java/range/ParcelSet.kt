/*
 * Keeps two int fields, an enabled flag and nullable parcel items.
 */
package range

class ParcelSet {
    var current = 0
    var flags = 0
    var enabled = false
    val items: MutableList<ParcelItem?> = ArrayList()
}
