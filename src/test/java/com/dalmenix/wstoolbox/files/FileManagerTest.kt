/*
 * Drives FileManagerActivity over a temporary www folder. The tests check listing order, folder
 * navigation and the returned path, the new-item dialog and its name checks, importing through the
 * document picker or a share intent, and the long-press options acting on disk. Row helpers read
 * the recycler's attached children, keyed by their file_name text, and poll until a named row
 * appears. Dialog buttons are pressed and the main looper is then idled, so the handler's posted
 * work runs before any assert. Docs is registered under the authority 'docs' and answers
 * display-name queries, while the shadow content resolver supplies the document bytes.
 */
package com.dalmenix.wstoolbox.files

import android.app.Activity.RESULT_OK
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.StrictMode
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE
import androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE
import androidx.core.view.children
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.start.Start
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import com.dalmenix.wstoolbox.waitFor
import org.junit.Assert.*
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
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.robolectric.util.ReflectionHelpers.callInstanceMethod
import org.robolectric.util.ReflectionHelpers.callStaticMethod
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipFile

/** FileManagerActivity lists, creates, imports, and acts on files from a long press. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Start.NativeLibraryDir::class])
class FileManagerTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The rule's before step runs after the test object is built, and newFolder needs that step,
     * so the folder is made lazily on first use inside a test.
     */
    private val dir by lazy { tmp.newFolder("www") }

    /** The picker's provider: document 1's name, no row for others (their bytes: registerInputStreamSupplier). */
    class Docs : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_display_name")).apply { if (u.lastPathSegment == "1") addRow(arrayOf("photo.png")) }
        /**
         * The write operations do nothing and return null or 0, since the tests only read through
         * this provider.
         */
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun start(i: Intent) = Robolectric.buildActivity(FileManagerActivity::class.java, i).setup().get()
    private fun open(dir: File) = start(Intent(app, FileManagerActivity::class.java).putExtra("path", dir.path))

    /**
     * Sees only the views attached right now; if two rows share a name, associateBy keeps the last
     * one.
     */
    private fun FileManagerActivity.rows() = binding.recycler.children.associateBy { it.findViewById<TextView>(R.id.file_name).text.toString() }
    private fun FileManagerActivity.names() = rows().keys.toList()
    /**
     * Polls for up to 30 seconds and fails with 'row <name>' if the row never appears, then
     * returns that row's view.
     */
    private fun FileManagerActivity.row(name: String): View = waitFor("row $name") { name in rows() }.let { rows().getValue(name) }
    private fun FileManagerActivity.path() = binding.pathText.text.toString()
    /**
     * Throws if no dialog was shown yet or the latest one is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun AlertDialog.name() = findViewById<EditText>(R.id.item_name_input)!!
    private fun AlertDialog.error() = findViewById<TextView>(R.id.error_text)!!.text.toString()
    /**
     * When the message view is missing, toString on null yields the text 'null' rather than
     * throwing.
     */
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)?.text.toString()
    /**
     * Idles after the click so whatever the button handler posted has run before the next step.
     */
    private fun AlertDialog.press(which: Int) = apply { getButton(which).performClick(); shadowOf(Looper.getMainLooper()).idle() }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private fun View.holdAndLift() {
        val t = SystemClock.uptimeMillis()
        // The down and up events share the down time t, and the up's event time is t + 1000 ms.
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Advancing the looper clock by one second lets the pending long-press callback fire while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Long-presses a row, picks option n (compress, decode, rename, delete, share): the next dialog. */
    private fun FileManagerActivity.option(name: String, n: Int): AlertDialog {
        row(name).performLongClick()
        // n is 1-based, so n = 3 picks option3, which is rename.
        dialog().findViewById<View>(listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5)[n - 1])!!.performClick()
        return dialog()
    }

    @Test fun listsFoldersFirstOpensFoldersAndUpReturnsThePath() {
        // Each parent folder is made first so 'y/inner.txt' can be written; for the top-level
        // files, mkdir on the existing www folder just returns false.
        for (f in listOf("a.txt", "c.txt", "y/inner.txt")) File(dir, f).apply { parentFile!!.mkdir() }.writeText(f)
        File(dir, "b").mkdir()
        val a = open(dir)
        // Folders b and y come before files a.txt and c.txt, each group in name order.
        waitFor("listing") { a.names() == listOf("b", "y", "a.txt", "c.txt") }
        assertEquals(dir.path, a.path())

        a.row("a.txt").performClick()   // a file becomes the chosen path
        assertEquals(File(dir, "a.txt").path, a.path())
        a.row("c.txt").holdAndLift()    // a long press opens the options and is no click
        assertTrue(dialog().isShowing)
        // The path is still a.txt, so the long press did not also count as a click.
        assertEquals(File(dir, "a.txt").path, a.path())
        dialog().dismiss()
        a.row("y").performClick()       // a folder opens and is the chosen path
        waitFor("folder y") { a.names() == listOf("inner.txt") }
        assertEquals(File(dir, "y").path, a.path())

        // Up finishes with RESULT_OK and the last chosen path in the 'path' extra.
        shadowOf(a).clickMenuItem(android.R.id.home)
        assertEquals(RESULT_OK, shadowOf(a).resultCode)
        assertEquals(File(dir, "y").path, shadowOf(a).resultIntent.getStringExtra("path"))
    }

    @Test fun newFolderAndFileAppearAndAnExistingNameCreatesNothing() {
        val a = open(dir)
        shadowOf(a).clickMenuItem(R.id.newItem)
        // In this dialog the positive button makes a folder and the negative button makes a file.
        dialog().apply { name().setText("site") }.press(BUTTON_POSITIVE)        // new folder
        a.row("site")
        shadowOf(a).clickMenuItem(R.id.newItem)
        dialog().apply { name().setText("index.html") }.press(BUTTON_NEGATIVE)  // new file
        // A new item still goes into the folder shown, even though a file is now the selection.
        a.row("index.html").performClick()   // a file is now the selection: new items still go into the folder shown
        assertTrue(File(dir, "site").isDirectory && File(dir, "index.html").isFile)

        shadowOf(a).clickMenuItem(R.id.newItem)
        val d = dialog().apply { name().setText("index.html") }.press(BUTTON_POSITIVE)
        // Because the name already exists, the dialog stays open, shows the error, disables both
        // buttons and creates nothing on disk.
        assertTrue(d.isShowing)
        assertEquals(a.getString(R.string.error_same_file_exist), d.error())
        assertFalse(d.getButton(BUTTON_POSITIVE).isEnabled || d.getButton(BUTTON_NEGATIVE).isEnabled)
        assertEquals(setOf("site", "index.html"), dir.list()!!.toSet())
        d.name().setText("css")   // another name clears the error
        assertEquals("", d.error())
        assertTrue(d.getButton(BUTTON_POSITIVE).isEnabled)

        d.dismiss()   // a folder gone by the confirm shows the error
        shadowOf(a).clickMenuItem(R.id.newItem)
        // The folder is deleted after the name is typed but before the button is pressed, so
        // creation fails and the next dialog shows the system error text.
        dialog().apply { name().setText("late.txt") }.also { dir.deleteRecursively() }.press(BUTTON_NEGATIVE)
        assertEquals("No such file or directory", dialog().message())
    }

    @Test fun aBinaryFilePickedOrSharedArrivesByteForByte() {
        // For example, at it = 256 the value is 7 * 256 + 1 = 1793, which toByte truncates to 1.
        val bytes = ByteArray(70000) { (it * 7 + it / 256).toByte() }   // every byte value: not text
        Robolectric.setupContentProvider(Docs::class.java, "docs")
        val uri = Uri.parse("content://docs/document/1")
        // The lambda builds a new stream on each call, so every open of the uri reads the full
        // array from the start.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        val a = open(dir)

        shadowOf(a).clickMenuItem(R.id.importFile)
        // The picker is recorded instead of launched, and receiveResult then delivers the chosen
        // uri as if the picker had returned it.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, Intent().setData(uri))
        val d = dialog()
        assertEquals("photo.png", d.name().text.toString())
        d.name().setText("copy.bin")
        d.press(BUTTON_POSITIVE)
        a.row("copy.bin")
        assertArrayEquals(bytes, File(dir, "copy.bin").readBytes())
        // copy.bin is the only entry, so the import left no temporary or extra file in the folder.
        assertEquals(listOf("copy.bin"), dir.list()!!.toList())

        // a document with no name reads "unknown"; a folder gone by the confirm shows the error
        val nameless = Uri.parse("content://docs/document/2")
        shadowOf(app.contentResolver).registerInputStreamSupplier(nameless) { ByteArrayInputStream(bytes) }
        shadowOf(a).clickMenuItem(R.id.importFile)
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, RESULT_OK, Intent().setData(nameless))
        assertEquals("unknown", dialog().name().text.toString())
        dir.deleteRecursively()
        dialog().press(BUTTON_POSITIVE)
        waitFor("import error") { "No such file or directory" in dialog().message() }

        // shared by another app: into the default folder, under the provider's name
        val s = start(Intent(Intent.ACTION_SEND).setClass(app, FileManagerActivity::class.java).putExtra(Intent.EXTRA_STREAM, uri))
        dialog().press(BUTTON_POSITIVE)
        s.row("photo.png")
        assertArrayEquals(bytes, File(s.getExternalFilesDir("WSToolbox"), "photo.png").readBytes())
    }

    @Test fun compressDeleteAndDecodeRoundTripOnDisk() {
        File(dir, "site/css").mkdirs()
        File(dir, "site/index.html").writeText("<h1>hi</h1>")
        File(dir, "site/css/a.css").writeText("p{}")
        val a = open(dir)

        // The compress dialog suggests the folder name plus '.zip'.
        a.option("site", 1).apply { assertEquals("site.zip", name().text.toString()) }.press(BUTTON_POSITIVE)
        a.row("site.zip")
        ZipFile(File(dir, "site.zip")).use { z ->
            assertEquals(setOf("site/index.html", "site/css/a.css"), z.entries().toList().map { it.name }.toSet())
        }
        // Option 4 deletes the whole tree, so only the zip is left.
        a.option("site", 4).press(BUTTON_POSITIVE)
        waitFor("site deleted") { a.names() == listOf("site.zip") }
        assertFalse(File(dir, "site").exists())

        // Decoding the zip recreates site with both files' exact contents, which closes the round
        // trip.
        a.option("site.zip", 2).press(BUTTON_POSITIVE)
        a.row("site")
        assertEquals("<h1>hi</h1>", File(dir, "site/index.html").readText())
        assertEquals("p{}", File(dir, "site/css/a.css").readText())
    }

    @Test fun renameActsOnDiskAndShareSendsTheFile() {
        File(dir, "notes.txt").writeText("todo")
        val a = open(dir)
        // The rename field starts out holding the current name.
        a.option("notes.txt", 3).apply { assertEquals("notes.txt", name().text.toString()); name().setText("todo.txt") }
            .press(BUTTON_POSITIVE)
        waitFor("renamed") { a.names() == listOf("todo.txt") }
        assertEquals("todo", File(dir, "todo.txt").readText())

        // Share starts a chooser, which is read next as the started activity.
        a.option("todo.txt", 5)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // what startActivity does on a phone for an app that targets API 24+ (Robolectric leaves it out)
        val strict = StrictMode::class.java
        callStaticMethod<Unit>(strict, "enableDeathOnFileUriExposure")
        try {
            // Copies the stream extra into the intent's ClipData, as startActivity would, so the
            // exposure check covers that uri too.
            callInstanceMethod<Boolean>(chooser, "migrateExtraStreamToClipData", from(Context::class.java, a))
            callInstanceMethod<Unit>(chooser, "prepareToLeaveProcess", from(Context::class.java, a))
        } finally { callStaticMethod<Unit>(strict, "disableDeathOnFileUriExposure") }
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // A .txt file is sent as ACTION_SEND with type text/plain.
        assertEquals(Intent.ACTION_SEND + " text/plain", sent.action + " " + sent.type)
        sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.let { app.contentResolver.query(it, null, null, null, null)!! }.use {
            assertTrue(it.moveToFirst())   // the file, as the receiving app sees it
            assertEquals("todo.txt 4", it.getString(it.getColumnIndex("_display_name")) + " " + it.getLong(it.getColumnIndex("_size")))
        }
    }
}
