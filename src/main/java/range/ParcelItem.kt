package range

import android.os.Parcelable

/** An item of a ParcelSet or ParcelList. */
interface ParcelItem : Parcelable
