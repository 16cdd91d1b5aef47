package range

import android.os.Parcel
import android.os.Parcelable

/** A labelled range: start, end, min, max, label, in the order ParcelableFactory reads them. */
open class ParcelRange : Parcelable {
    var start = 0
    var end = 0
    var min = 0
    var max = 0
    var label: String? = null

    override fun describeContents(): Int = 0

    /**
     * Must keep the order ParcelableFactory reads, or every later field is misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(start)
        dest.writeInt(end)
        dest.writeInt(min)
        dest.writeInt(max)
        dest.writeString(label)
    }
}
