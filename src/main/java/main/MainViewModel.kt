package main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Activity-wide state of the main window. */
class MainViewModel : ViewModel() {
    /** True while the first-run setup is due; HomeFragment starts it when this turns true. */
    val shouldInit = MutableLiveData(false)
    /** Set once the setup has unpacked the extensions. */
    val hasExtensions = MutableLiveData(false)
}
