package filemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.files.ListSortedFilesAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class FileManagerViewModel : ViewModel() {
    /** The folder being shown. */
    val path = MutableLiveData<File>()

    /** The chosen path: the folder shown, or a file tapped in it since the last reload. */
    val selected = MutableLiveData<File?>()

    /** The listing of path, folders first. */
    val files = MutableLiveData<List<File>>()

    fun navigateTo(dir: File) {
        path.value = dir
        reload()
    }

    fun reload() {
        // Nothing is listed until a first navigateTo has set path.
        val dir = path.value ?: return
        // Resetting selected to the folder drops any file chosen before the reload.
        selected.value = dir
        viewModelScope.launch {
            // The listing runs on the IO pool, and the result is assigned back on the main
            // dispatcher, so value can be set directly.
            files.value = withContext(Dispatchers.IO) { ListSortedFilesAction(dir)(this) }
        }
    }
}
