/*
 * Hosts a code editor for one file whose path arrives in the launching intent. The view model
 * reads the file, and three observers on its content, loading and loaded LiveData are handed this
 * activity. Saving passes the editor text back to the view model. Any edit sets hasUnsavedChanges,
 * which the back key checks before offering a save-or-discard dialog.
 */
package com.dalmenix.wstoolbox.ui.editor

import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dalmenix.wstoolbox.R
import databinding.TabLayoutBinding
import app.dialog.BaseDialogBuilder
import app.editor.EditorDialogClickListener
import app.editor.EditorStateObserver
import app.editor.EditorViewModel
import app.status.FunctionObserver
import androidx.appcompat.app.AlertDialog
import io.github.rosemoe.sora.event.ContentChangeEvent
import java.io.File

class EditorActivity : AppCompatActivity() {
    /**
     * Scoped to this activity through ViewModelProvider, so the same instance survives
     * configuration changes. It is created on first use in onCreate.
     */
    internal val viewModel: EditorViewModel by lazy {
        ViewModelProvider(this)[EditorViewModel::class.java]
    }

    /**
     * Set by the editor's ContentChangeEvent subscription. onKeyDown reads it to choose between
     * the exit dialog and a normal back press.
     */
    internal var hasUnsavedChanges: Boolean = false
    /**
     * Assigned only when the intent carries a path extra, and saveFile depends on it being
     * assigned.
     */
    private lateinit var editFile: File
    internal lateinit var binding: TabLayoutBinding
    internal var loadingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated before setSupportActionBar because the toolbar comes from this binding.
        binding = TabLayoutBinding.inflate(layoutInflater)
        setSupportActionBar(binding.toolbar)
        setContentView(binding.root)

        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        // Closes at once; the unsaved-changes prompt is only reached through the back key in
        // onKeyDown.
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // The second argument picks which state each observer handles (0 text, 1 loading, 2
        // finished), so the three values must stay distinct.
        viewModel.content.observe(this, FunctionObserver(0, EditorStateObserver(this, 0)))
        viewModel.loading.observe(this, FunctionObserver(0, EditorStateObserver(this, 1)))
        viewModel.loaded.observe(this, FunctionObserver(0, EditorStateObserver(this, 2)))

        val path = intent.getStringExtra("path")
        if (path != null) {
            editFile = File(path)

            // A missing file is a new one: nothing is read, and save creates it.
            if (editFile.exists()) viewModel.readFile(editFile)
        }

        binding.editor.apply {
            typefaceText = Typeface.createFromAsset(assets, "font/JetBrainsMono-Regular.ttf")
            setTextSize(18f)

            // Fires for any change to the editor content, not only typing, and marks the file as
            // unsaved.
            subscribeEvent(ContentChangeEvent::class.java) { _, _ ->
                hasUnsavedChanges = true
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.edit_toolbar, menu)
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back press, so the activity stays open until a dialog button
        // is chosen.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges) {
            showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.undo -> binding.editor.undo()
            R.id.redo -> binding.editor.redo()
            // Clears all text in the editor; the file on disk is untouched until saved.
            R.id.reset -> binding.editor.setText(null)
            R.id.save -> saveFile()
        }
        // Every item, known or not, is reported as handled.
        return true
    }


    internal fun saveFile() {
        // Creates the file first for the case where the path did not exist at load time, then
        // hands the editor's current text to the view model to write.
        if (!editFile.exists()) editFile.createNewFile()
        viewModel.writeFile(editFile, binding.editor.text)

    }

    private fun showExitDialog() {
        BaseDialogBuilder(this)
            .apply {
                setTitle(getString(R.string.exit))
                // The integer tells the shared listener class which button it serves: 0 for the
                // save button, 1 for the don't-save button.
                setPositiveButton(EditorDialogClickListener(this@EditorActivity, 0), getString(R.string.editor_save))
                setNegativeButton(EditorDialogClickListener(this@EditorActivity, 1), getString(R.string.editor_dont_save))
            }
            .show()
    }

}
