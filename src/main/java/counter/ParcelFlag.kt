/*
 * Holds one boolean flag that starts as false.
 */
package counter

import android.os.Parcel

class ParcelFlag(source: Parcel) {
    var flag = false
}
