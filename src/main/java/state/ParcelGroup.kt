package state

/** Saved state of a fragment manager, field by field in read order. */
class ParcelGroup {
    var keys: ArrayList<String>? = null
    var addedKeys: ArrayList<String>? = null
    var bundles: Array<Any?>? = null
    /**
     * A plain index beside bundles; nothing here keeps it within the array's bounds.
     */
    var bundleIndex = 0
    var currentKey: String? = null
    var entryKeys: ArrayList<String>? = null
    var entries: ArrayList<Any?>? = null
    var tags: ArrayList<Any?>? = null
}
