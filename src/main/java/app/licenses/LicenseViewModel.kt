/*
 * Holds the licence list for the licence screen; it has no value until LicenseLoader sets it.
 */
package app.licenses

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.LicenseItem

class LicenseViewModel : ViewModel() {
    val licenses = MutableLiveData<List<LicenseItem>>()
}
