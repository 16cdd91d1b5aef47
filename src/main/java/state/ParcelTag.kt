package state

import android.os.Parcelable
import app.parcel.ParcelableFactory

/** A launched fragment: its name and request code. */
class ParcelTag {
    var name: String? = null
    var requestCode = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = ParcelableFactory(12)
    }
}
