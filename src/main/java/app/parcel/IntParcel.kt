package app.parcel

import android.os.Parcel

/** Saved state holding one nullable int. */
class IntParcel(source: Parcel) {
    /**
     * Null means no value was stored, as distinct from zero.
     */
    var value: Int? = null
}
