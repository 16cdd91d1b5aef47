package record

import com.google.android.material.internal.ParcelableSparseArray

/** Saved state of a navigation bar: the selected item id and its badges' states. */
class ParcelRecord {
    var id = 0
    /**
     * Null until set; id starts at zero.
     */
    var badgeStates: ParcelableSparseArray? = null
}
