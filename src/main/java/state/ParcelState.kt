package state

import android.os.Parcel

/** Saved state of one fragment. */
class ParcelState(source: Parcel)
