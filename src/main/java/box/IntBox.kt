package box

import android.os.Parcel

/** Saved state holding one int. */
class IntBox(source: Parcel) {
    /**
     * Defaults to 0; there is no separate unset state.
     */
    var value = 0
}
