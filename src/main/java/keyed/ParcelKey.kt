package keyed

import android.os.Parcel

/** Saved state of one navigation back stack entry. */
class ParcelKey(source: Parcel)
