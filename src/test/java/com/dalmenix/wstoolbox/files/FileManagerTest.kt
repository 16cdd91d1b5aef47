package com.dalmenix.wstoolbox.files

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.StrictMode
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.start.Start
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipFile

/** Issue 7: FileManagerActivity lists a folder, creates and imports files, and acts on them from a long press. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Start.NativeLibraryDir::class])
class FileManagerTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    /** The document provider behind the system picker: the name of its one document (its bytes: registerInputStream). */
    class Docs : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_display_name")).apply { addRow(arrayOf("photo.png")) }
        override fun getType(u: Uri) = "image/png"
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun start(intent: Intent) = Robolectric.buildActivity(FileManagerActivity::class.java, intent).setup().get()
    private fun open(dir: File) = start(Intent(app, FileManagerActivity::class.java).putExtra("path", dir.path))

    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun rowViews(a: FileManagerActivity) = (0 until a.binding.recycler.childCount).map { a.binding.recycler.getChildAt(it) }
    private fun rows(a: FileManagerActivity) = rowViews(a).map { it.findViewById<TextView>(R.id.file_name).text.toString() }
    private fun row(a: FileManagerActivity, name: String): View {
        until("row $name") { name in rows(a) }
        return rowViews(a).first { it.findViewById<TextView>(R.id.file_name).text.toString() == name }
    }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun AlertDialog.name() = findViewById<EditText>(R.id.item_name_input)!!
    private fun AlertDialog.error() = findViewById<TextView>(R.id.error_text)!!.text.toString()
    private fun AlertDialog.press(which: Int) = apply { getButton(which).performClick(); shadowOf(Looper.getMainLooper()).idle() }

    /** Long-presses a row and picks option 1-5 (compress, decode, rename, delete, share). */
    private fun option(a: FileManagerActivity, name: String, n: Int): AlertDialog {
        row(a, name).performLongClick()
        val options = dialog()
        options.findViewById<View>(arrayOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5)[n - 1])!!.performClick()
        return dialog().also { assertTrue(it !== options && it.isShowing) }
    }

    @Test fun listsFoldersFirstOpensFoldersAndUpReturnsThePath() {
        val dir = tmp.newFolder("www")
        for (f in listOf("a.txt", "c.txt")) File(dir, f).writeText(f)
        for (d in listOf("y", "b")) File(dir, d).mkdir()
        File(dir, "y/inner.txt").writeText("x")
        val a = open(dir)
        until("listing") { rows(a) == listOf("b", "y", "a.txt", "c.txt") }
        assertEquals(dir.path, a.binding.pathText.text.toString())

        row(a, "a.txt").performClick()   // a file becomes the chosen path
        assertEquals(File(dir, "a.txt").path, a.binding.pathText.text.toString())
        row(a, "y").performClick()       // a folder opens, and is the chosen path
        until("folder y") { rows(a) == listOf("inner.txt") }
        assertEquals(File(dir, "y").path, a.binding.pathText.text.toString())

        shadowOf(a).clickMenuItem(android.R.id.home)
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(File(dir, "y").path, shadowOf(a).resultIntent.getStringExtra("path"))
    }

    @Test fun newFolderAndFileAppearAndAnExistingNameCreatesNothing() {
        val dir = tmp.newFolder("www")
        val a = open(dir)
        shadowOf(a).clickMenuItem(R.id.newItem)
        dialog().apply { name().setText("site") }.press(AlertDialog.BUTTON_POSITIVE)     // new folder
        row(a, "site")
        assertTrue(File(dir, "site").isDirectory)
        shadowOf(a).clickMenuItem(R.id.newItem)
        dialog().apply { name().setText("index.html") }.press(AlertDialog.BUTTON_NEGATIVE) // new file
        row(a, "index.html").performClick()   // a file is now the selection: new items still go into the folder shown
        assertTrue(File(dir, "index.html").isFile)

        shadowOf(a).clickMenuItem(R.id.newItem)
        val d = dialog().apply { name().setText("index.html") }.press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(d.isShowing)
        assertEquals(a.getString(R.string.error_same_file_exist), d.error())
        assertFalse(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled || d.getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled)
        assertTrue(File(dir, "index.html").isFile)
        assertEquals(setOf("site", "index.html"), dir.list()!!.toSet())
        d.name().setText("css")                // another name clears the error
        assertEquals("", d.error())
        assertTrue(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
    }

    @Test fun aBinaryFilePickedOrSharedArrivesByteForByte() {
        val bytes = ByteArray(70000) { (it * 7 + it / 256).toByte() } + byteArrayOf(0xC3.toByte(), 0x28, 0xFF.toByte(), 0x0D, 0x0A, 0)
        Robolectric.setupContentProvider(Docs::class.java, "docs")
        val uri = Uri.parse("content://docs/document/1")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        val dir = tmp.newFolder("www")
        val a = open(dir)

        shadowOf(a).clickMenuItem(R.id.importFile)
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        val d = dialog()
        assertEquals("photo.png", d.name().text.toString())
        d.name().setText("copy.bin")
        d.press(AlertDialog.BUTTON_POSITIVE)
        row(a, "copy.bin")
        assertArrayEquals(bytes, File(dir, "copy.bin").readBytes())
        assertEquals(listOf("copy.bin"), dir.list()!!.toList())

        // shared by another app: imported into the default folder under the name the provider gives
        val send = start(Intent(Intent.ACTION_SEND).setClass(app, FileManagerActivity::class.java).putExtra(Intent.EXTRA_STREAM, uri))
        dialog().press(AlertDialog.BUTTON_POSITIVE)
        val shared = File(send.getExternalFilesDir("WSToolbox"), "photo.png")
        until("shared file") { "photo.png" in rows(send) }
        assertArrayEquals(bytes, shared.readBytes())
    }

    @Test fun compressDeleteAndDecodeRoundTripOnDisk() {
        val dir = tmp.newFolder("www")
        File(dir, "site/css").mkdirs()
        File(dir, "site/index.html").writeText("<h1>hi</h1>")
        File(dir, "site/css/a.css").writeText("p{}")
        val a = open(dir)

        option(a, "site", 1).apply { assertEquals("site.zip", name().text.toString()) }.press(AlertDialog.BUTTON_POSITIVE)
        row(a, "site.zip")
        ZipFile(File(dir, "site.zip")).use { z ->
            assertEquals(setOf("site/index.html", "site/css/a.css"), z.entries().toList().map { it.name }.toSet())
        }
        option(a, "site", 4).press(AlertDialog.BUTTON_POSITIVE)
        until("site deleted") { rows(a) == listOf("site.zip") }
        assertFalse(File(dir, "site").exists())

        option(a, "site.zip", 2).press(AlertDialog.BUTTON_POSITIVE)
        row(a, "site")
        assertEquals("<h1>hi</h1>", File(dir, "site/index.html").readText())
        assertEquals("p{}", File(dir, "site/css/a.css").readText())
    }

    @Test fun renameActsOnDiskAndShareSendsTheFile() {
        val dir = tmp.newFolder("www")
        File(dir, "notes.txt").writeText("todo")
        val a = open(dir)
        option(a, "notes.txt", 3).apply { assertEquals("notes.txt", name().text.toString()); name().setText("todo.txt") }
            .press(AlertDialog.BUTTON_POSITIVE)
        until("renamed") { rows(a) == listOf("todo.txt") }
        assertEquals("todo", File(dir, "todo.txt").readText())
        assertFalse(File(dir, "notes.txt").exists())

        row(a, "todo.txt").performLongClick()
        dialog().findViewById<View>(R.id.option5)!!.performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // what startActivity does on a phone to an app that targets API 24+ (Robolectric leaves it out)
        ReflectionHelpers.callStaticMethod<Unit>(StrictMode::class.java, "enableDeathOnFileUriExposure")
        try {
            ReflectionHelpers.callInstanceMethod<Boolean>(chooser, "migrateExtraStreamToClipData", from(Context::class.java, a))
            ReflectionHelpers.callInstanceMethod<Unit>(chooser, "prepareToLeaveProcess", from(Context::class.java, a))
        } finally { ReflectionHelpers.callStaticMethod<Unit>(StrictMode::class.java, "disableDeathOnFileUriExposure") }
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        val stream = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("todo", a.contentResolver.openInputStream(stream)!!.use { String(it.readBytes()) })
    }
}
