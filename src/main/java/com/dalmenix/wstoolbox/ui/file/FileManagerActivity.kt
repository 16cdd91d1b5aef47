/*
 * Lists one directory's files through FileManagerViewModel and FileAdapter, starting from the
 * intent's path extra or the app's WSToolbox external files directory. Files enter the current
 * folder in two ways: the system file picker, and share or view intents. Both copy an input stream
 * through ImportFileDialog and reload the list when that dialog is dismissed. onStart reloads the
 * listing each time the screen becomes visible, and the home button returns the selected file's
 * path to the caller.
 */
package com.dalmenix.wstoolbox.ui.file

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalmenix.wstoolbox.R
import databinding.FileManagerBinding
import adapters.FileAdapter
import listeners.FileItemListener
import contract.PickFileContract
import app.files.UriNameResolver.getDisplayName
import filemanager.FileManagerViewModel
import app.filemanager.PathCopyLongClickListener
import app.filemanager.ReloadFilesCallback
import app.filepicker.ImportFileDialog
import app.filepicker.NewItemDialog
import app.status.FunctionObserver
import app.ui.SelectionCallback
import java.io.File

class FileManagerActivity : AppCompatActivity() {
    internal val viewModel: FileManagerViewModel by lazy {
        ViewModelProvider(this)[FileManagerViewModel::class.java]
    }
    internal lateinit var binding: FileManagerBinding
    internal lateinit var adapter: FileAdapter

    /**
     * Registered as a field because result launchers must be registered before the activity is
     * started. A cancelled pick yields null and does nothing. Otherwise the pair is split into its
     * content URI and name, and the import runs only if the stream opens.
     */
    private val pickFileLauncher =
        registerForActivityResult(PickFileContract()) { picked ->
            picked?.let { (contentUri, name) ->
                contentResolver.openInputStream(contentUri)?.let { inputStream ->
                    val importDialog = ImportFileDialog(this)
                    importDialog.dismissCallback = ReloadFilesCallback(this, 3)
                    // Requires the view model to already hold a current path, set by navigateTo in
                    // onCreate.
                    importDialog.importFile(lifecycleScope, inputStream, viewModel.path.value!!, baseNameOf(name))
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FileManagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
        window.navigationBarColor = Color.TRANSPARENT

        adapter = FileAdapter()

        // LiveData delivers values only once the activity is started. That way the adapter and
        // recycler set up later in onCreate are in place before the first update arrives.
        viewModel.files.observe(this, FunctionObserver(SelectionCallback(9, this)))
        val path = intent.getStringExtra("path")

        if (path == null) {
            // If external storage is unavailable this returns null, and no folder is navigated to.
            getExternalFilesDir("WSToolbox")?.let {
                viewModel.navigateTo(it)
            }
        } else viewModel.navigateTo(File(path))

        adapter.apply {
            listener = FileItemListener(this@FileManagerActivity)
        }

        binding.pathText.setOnLongClickListener(PathCopyLongClickListener(this))

        binding.recycler.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FileManagerActivity.adapter
        }

        // 分享至当前应用
        val action = intent.action
        // ACTION_VIEW carries the URI in data, while ACTION_SEND usually puts it in EXTRA_STREAM,
        // so data is tried first.
        if (Intent.ACTION_SEND == action || Intent.ACTION_VIEW == action) {
            Log.d("WSToolbox", "${intent.data}")

            (intent.data ?: intent.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))?.let { uri ->
                val name = getDisplayName(uri)
                val inputStream = contentResolver.openInputStream(uri)
                if (inputStream != null) {
                    val importDialog = ImportFileDialog(this)
                    importDialog.dismissCallback = ReloadFilesCallback(this, 3)
                    importDialog.importFile(lifecycleScope, inputStream, viewModel.path.value!!, baseNameOf(name))
                }
            }

        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_file_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.importFile -> {
                pickFileLauncher.launch(arrayOf("*/*"))
            }

            android.R.id.home -> {
                val intent = Intent().apply {
                    // If nothing is selected the extra is null, and the result is still RESULT_OK.
                    putExtra("path", viewModel.selected.value?.absolutePath)
                }
                setResult(RESULT_OK, intent)
                finish()
            }

            R.id.newItem -> {
                // New items go into the folder being shown.
                NewItemDialog(this, viewModel.path.value!!).apply {
                    confirmCallback = ReloadFilesCallback(this@FileManagerActivity, 4)
                }.createDialog()
            }
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // Refreshes on every start, including on return from another activity, so changes made
        // elsewhere show up.
        viewModel.reload()
    }

    private fun baseNameOf(name: String): String {
        // Backslashes become slashes so File.name returns the last segment with either separator.
        // For example, dir\sub\a.txt gives a.txt and dir/b.txt gives b.txt, while a plain name is
        // returned unchanged.
        return File(name.replace('\\', '/')).name
    }

}
