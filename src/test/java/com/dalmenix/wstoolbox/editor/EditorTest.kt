/*
 * Drives EditorActivity through an intent carrying a file path, then checks the editor text, the
 * undo, redo and save menu items, the exit dialog on back, and what ends up on disk. Helpers write
 * a temporary file and open it. They poll until the editor shows that text and loadingDialog is
 * null. They send back as a key down and up pair, then idle the main looper, so that a dialog or a
 * finish caused by back is in place before the asserts run.
 */
package com.dalmenix.wstoolbox.editor

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.start.Start
import com.dalmenix.wstoolbox.waitFor
import com.dalmenix.wstoolbox.ui.editor.EditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** EditorActivity opens the "path" file in the code editor, edits it and saves it back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Start.NativeLibraryDir::class])
class EditorTest {
    /**
     * Gives each test a fresh temporary folder and deletes it afterwards, so files from one test
     * never reach another.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    private fun open(file: File): EditorActivity {
        val intent = Intent(app, EditorActivity::class.java).putExtra("path", file.path)
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
    }

    /** A text file of [text], open in the editor once its text shows. */
    private fun opened(text: String): Pair<File, EditorActivity> {
        val file = tmp.newFile().apply { writeText(text) }
        val a = open(file)
        // Fails if the text and a cleared loadingDialog do not both appear within waitFor's
        // default 20 seconds.
        assertTrue(waitFor { a.text() == text && a.loadingDialog == null })
        return file to a
    }

    private fun EditorActivity.text() = binding.editor.text.toString()

    private fun EditorActivity.back() {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
            // Both halves are sent because an activity handles back on the key up that follows a
            // tracked down.
            dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        // Runs whatever the back handling posted, such as showing the dialog or finishing, before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The latest dialog, or null when there is none or it is no longer showing.
     */
    private fun showingDialog() = (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }

    @Test fun opensEditsUndoesRedoesAndSaves() {
        val (file, a) = opened("listen 8080;\n")
        a.binding.editor.commitText("# ")
        // The cursor sits at the start after loading, so the typed text lands before the file's
        // first line.
        assertEquals("# listen 8080;\n", a.text())
        shadowOf(a).clickMenuItem(R.id.undo)
        assertEquals("listen 8080;\n", a.text())
        shadowOf(a).clickMenuItem(R.id.redo)
        assertEquals("# listen 8080;\n", a.text())
        shadowOf(a).clickMenuItem(R.id.save)
        // The file is only checked after the activity finishes, not right after the click.
        assertTrue("save closes the editor", waitFor { a.isFinishing })
        assertEquals("# listen 8080;\n", file.readText())
    }

    /** Back right after loading leaves at once; after typing it asks: Save (positive) or Don't save. */
    @Test fun backAsksOnlyWithUnsavedChanges() {
        // No edit has been made, so back must finish at once.
        opened("root /sdcard;\n").second.apply { back() }.let {
            assertTrue(it.isFinishing)
            assertTrue("no exit dialog without changes", showingDialog() == null)
        }
        // Each triple holds the button to press, whether the file should keep the edit afterwards,
        // and the label that button must show.
        for ((button, saved, label) in listOf(Triple(AlertDialog.BUTTON_POSITIVE, true, "Save"), Triple(AlertDialog.BUTTON_NEGATIVE, false, "Don't save"))) {
            val (file, a) = opened("root /sdcard;\n")
            a.binding.editor.commitText("#")
            a.back()
            assertFalse("back waits for the dialog", a.isFinishing)
            assertEquals(label, showingDialog()!!.getButton(button).text.toString())
            showingDialog()!!.getButton(button).performClick()
            assertTrue(waitFor { a.isFinishing })
            // The '#' was typed at offset 0, so saving gives '#root /sdcard;\n', while not saving
            // leaves the original text on disk.
            assertEquals(if (saved) "#root /sdcard;\n" else "root /sdcard;\n", file.readText())
            file.delete()
        }
    }

    @Test fun missingPathIsANewFileThatOnlySaveCreates() {
        val file = File(tmp.root, "missing.conf")
        val a = open(file)
        // The condition never holds, so this is a plain half-second wait for any load to settle,
        // and its false result is ignored.
        waitFor(500) { false }
        assertEquals("", a.text())
        a.back()
        assertTrue(a.isFinishing)
        assertFalse("opening and leaving creates no file", file.exists())

        // A second editor on the same still-missing path; this time text is typed before back.
        val b = open(file).apply { binding.editor.commitText("listen 80;") }
        b.back()
        assertFalse("typed text asks before leaving", b.isFinishing)
        showingDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { b.isFinishing })
        // Saving creates the file with exactly the typed text and no trailing newline.
        assertEquals("listen 80;", file.readText())
    }
}
