package state

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelableFactory

/** Saved state of one back stack record. */
class ParcelBundle(source: Parcel) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = ParcelableFactory(10)
    }
}
