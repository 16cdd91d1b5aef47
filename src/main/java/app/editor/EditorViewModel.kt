package app.editor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.rosemoe.sora.text.Content
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * State of the editor screen: loading shows the loading dialog, content is the file's text, and
 * loaded turns true once the screen is done (after a save, or when leaving without one).
 */
@Suppress("UNCHECKED_CAST")
class EditorViewModel : ViewModel() {
    /**
     * The factory's values are cast to mutable, so they must be MutableLiveData or this throws.
     */
    val loading = StateLiveDataFactory.loadingFlag() as MutableLiveData<Boolean>
    val loaded = StateLiveDataFactory.loadedFlag() as MutableLiveData<Boolean>
    val content = StateLiveDataFactory.emptyText() as MutableLiveData<String>

    /** ReadFileJob reads on the caller's dispatcher, so it is started on IO. */
    fun readFile(file: File) {
        loading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            ReadFileJob(file, this@EditorViewModel)()
        }
    }

    fun writeFile(file: File, content: Content) {
        // This runs on the main dispatcher, because SaveFileJob sets LiveData values directly and
        // moves only the write to IO.
        viewModelScope.launch {
            SaveFileJob(this@EditorViewModel, file, content)()
        }
    }
}
