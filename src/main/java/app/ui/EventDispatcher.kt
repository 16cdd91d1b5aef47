/*
 * Routes many unrelated callbacks through one class. Each callback casts `target` to the type it
 * needs, and `kind` picks the branch in onResult and onEvent, so a dispatcher only works when the
 * pair match. onResult reacts to activity results by resetting a site root, reloading service
 * status or the vhost list, or importing a picked file. onEvent handles editor events: it keeps a
 * tracked text range aligned with edits, schedules a task when a selection is cleared, moves or
 * hides a popup on scroll, and flags unsaved changes. onCommitContent turns keyboard-committed
 * content into a payload for the target view, and the remaining callbacks each forward to a single
 * target.
 */
package app.ui

import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.callback.RefreshListener
import app.compat.CompatWrapper
import androidx.core.content.ContextCompat
import app.defaults.DefaultSettings
import app.editor.SelectionHolder
import app.editor.SelectionRange
import app.editor.SortedItemsReceiver
import io.github.rosemoe.sora.event.Event
import app.event.EventHandler
import app.event.EventListener
import io.github.rosemoe.sora.event.Unsubscribe
import io.github.rosemoe.sora.event.CreateContextMenuEvent
import io.github.rosemoe.sora.event.ContentChangeEvent
import io.github.rosemoe.sora.event.SelectionChangeEvent
import io.github.rosemoe.sora.event.ScrollEvent
import app.filemanager.ReloadFilesCallback
import app.filepicker.ImportFileDialog
import app.files.UriNameResolver
import app.fragment.FragmentHolder
import app.inputconnection.CommitContentListener
import androidx.core.view.ContentInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import app.listener.EventCallback
import app.menu.MenuBuilder
import app.menu.MenuBuilderAction
import app.popup.PopupWindowController
import androidx.activity.result.ActivityResult
import app.result.ResultCallback
import app.runnable.EditorRunnable
import app.textchange.EditListener
import app.textchange.TextChangeHandler
import app.ui.service.ServiceBaseFragment
import app.ui.service.ServiceListFragment
import app.view.ContentBuilder
import app.view.ContentBuilderCompat
import app.view.ViewCompatHelper
import androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
import com.dalmenix.wstoolbox.R
import com.dalmenix.wstoolbox.ui.editor.EditorActivity
import com.dalmenix.wstoolbox.ui.file.FileManagerActivity
import com.dalmenix.wstoolbox.ui.fragment.service.ServiceFragment
import com.dalmenix.wstoolbox.ui.site.SiteActivity
import io.github.rosemoe.sora.widget.CodeEditor
import java.util.ArrayList
import java.util.Collections
import kotlinx.coroutines.launch

class EventDispatcher(val kind:Int, val target: Any?) : OnMenuItemClickListener, ResultCallback, EventHandler, EventListener, SortedItemsReceiver, RefreshListener, CommitContentListener, EventCallback
{
    // The no-argument form uses kind 13, which matches no numbered branch. onResult therefore
    // takes its FileManagerActivity path and onEvent its EditorActivity path.
    constructor() : this(13, DefaultSettings.DEFAULT)

    override fun onReceive(event: Event)
    {
        // Assumes every event delivered here is a CreateContextMenuEvent and the target wraps a CodeEditor.
        val menuEvent = event as CreateContextMenuEvent
        val compatWrapper = target as CompatWrapper
        val contextMenu = menuEvent.menu
        val action = MenuBuilderAction(compatWrapper, 3)
        val context = (compatWrapper.target as CodeEditor).context
        val builder = MenuBuilder(context, contextMenu)
        action.invoke(builder)
        // The builder is filled by the action first. Its entries are then added with group, id and
        // order all set to Menu.NONE, so they keep the order of builder.entries, and each click
        // goes straight to that entry's listener.
        for (entry in builder.entries) {
            builder.menu.add(Menu.NONE, Menu.NONE, Menu.NONE, entry.title).setEnabled(entry.enabled).setOnMenuItemClickListener(entry.listener)
        }
    }

    // The result type depends on kind: an ActivityResult for kinds 1, 15 and 16, and a nullable
    // Uri for every other kind.
    override fun onResult(result:Any?)
    {
        when(kind)
        {
            1 -> (target as SiteActivity).run {
                val activityResult = result as ActivityResult
                if(activityResult.resultCode == Activity.RESULT_OK)
                {
                    // On RESULT_OK the returned intent and its "path" extra must both be present;
                    // if either is null, this throws.
                    viewModel.setRoot(activityResult.data!!.getStringExtra("path")!!)
                }
            }
            15 -> (target as ServiceBaseFragment<*>).run {
                val activityResult = result as ActivityResult
                if(activityResult.resultCode == Activity.RESULT_OK)
                {
                    val vm = getViewModel()
                    val name = getServiceName()
                    // A delay of 0 skips the wait, so the service status is queried as soon as the
                    // coroutine starts on the view model's scope.
                    vm.viewModelScope.launch { LoadStatusCoroutine(0L, name, vm).run() }
                }
            }
            16 -> (target as ServiceListFragment<*>).run {
                val activityResult = result as ActivityResult
                if(activityResult.resultCode == Activity.RESULT_OK)
                {
                    // The service is reloaded on any successful result, but the list is only
                    // refetched for the vhost (Nginx) page.
                    reloadServiceIfEnabled()
                    if(getTitleRes() == R.string.basic_settings_httpService)
                    {
                        val vm = getViewModel()
                        vm.viewModelScope.launch { FetchListCoroutine(vm).run() }
                    }
                }
            }
            else->(target as FileManagerActivity).run {
                val uri = result as Uri?
                if (uri != null) {
                    if(uri.scheme == ContentResolver.SCHEME_CONTENT)
                    {
                        val name = UriNameResolver.getDisplayName(uri)
                        val stream = contentResolver.openInputStream(uri)
                        // openInputStream may return null, and then no dialog is shown. The file
                        // is imported into the current path, which must be set, and
                        // ReloadFilesCallback runs when the dialog is dismissed.
                        if (stream != null) {
                            val importDialog = ImportFileDialog(this)
                            importDialog.dismissCallback = ReloadFilesCallback(this, 3)
                            importDialog.importFile(lifecycleScope, stream, viewModel.path.value!!, name)
                        }
                    }
                }
            }
        }
    }

    // Items are cast to SelectionRange and sorted by their natural order before being handed to
    // EditorRunnable through postInLifecycle. When the holder has no editor, the items are
    // dropped.
    override fun submitSortedItems(items: Array<Any?>, count: Int)
    {
        val helper = target as SelectionHolder
        val editor = helper.editor
        if (editor != null) {
            val sorted = ArrayList<SelectionRange>()
            for (range in items) {
                sorted.add(range as SelectionRange)
            }
            Collections.sort(sorted)
            editor.postInLifecycle(EditorRunnable(helper, editor, sorted, 1))
        }
    }

    override fun onRefresh()
    {
        (target as FragmentHolder).update()
    }

    // Kind 2 forwards the raw event to another listener. Any kind without its own branch treats
    // the event as a content change on an EditorActivity.
    override fun onEvent(event: Event, eventSession: Unsubscribe)
    {
        when(kind)
        {
            2 -> (target as EventListener).onReceive(event)
            4 -> (target as TextChangeHandler).run {
                val change = event as ContentChangeEvent
                // The tracked range is changed in place, so the handler's own range follows the
                // text after each edit.
                val tracked = range
                val changeEnd = change.changeEnd
                val changeStart = change.changeStart
                when (change.action) {
                    ContentChangeEvent.ACTION_INSERT -> {
                        val insertAt = changeStart.index
                        val delta = changeEnd.index - insertAt
                        // An insert shifts a range lying wholly after the insertion point and
                        // grows a range that contains it. For example, with range [10,20) and 3
                        // chars inserted: at 5 it becomes [13,23); at 15 or at 20 it becomes
                        // [10,23); at 10 only the end moves, giving [10,23), so text typed at the
                        // start joins the range.
                        if (tracked.start > insertAt) {
                            tracked.start += delta
                            tracked.end += delta
                        } else if (tracked.end >= insertAt) {
                            tracked.end += delta
                        }
                    }
                    ContentChangeEvent.ACTION_DELETE -> {
                        val deleteStart = changeStart.index
                        val deleteEnd = changeEnd.index
                        val delta = deleteEnd - deleteStart

                        // Overlap of the deleted span [deleteStart, deleteEnd) with the range; an empty or negative
                        // result means no overlap.
                        val overlapStart = Math.max(deleteStart, tracked.start)
                        val overlapEnd = Math.min(deleteEnd, tracked.end)
                        // Example with range [10,20): deleting [2,5) shifts it to [7,17), while
                        // deleting [25,30) leaves it unchanged.
                        if (overlapEnd <= overlapStart) {
                            // 编辑与区间无交集 → 如果在区间之后要左移
                            if (tracked.start >= deleteEnd) {
                                tracked.start -= delta
                                tracked.end -= delta
                            }
                        } else {
                            // 有交集 → 右端吸收掉交集长度
                            tracked.end -= (overlapEnd - overlapStart)
                            // Example with range [10,20): deleting [15,25) trims the end, giving
                            // [10,15). Deleting [5,12) removes 2 chars from the range and moves it
                            // left by 5, giving [5,13).
                            if (tracked.start > deleteStart) {
                                // 交集左边部分一并减掉
                                val leftOverlap = tracked.start - deleteStart
                                tracked.start -= leftOverlap
                                tracked.end -= leftOverlap
                            }
                        }
                    }
                }
            }
            5 -> {
                event as ContentChangeEvent
                target as EditListener
            }
            6 -> (target as CompatWrapper).run {
                val selection = event as SelectionChangeEvent
                // Only a cleared selection schedules the task; selecting text does nothing here.
                if(!selection.isSelected) scheduleTask()
            }
            7 -> {
                val scrollEvent = event as ScrollEvent
                (target as PopupWindowController).apply {
                    // A disabled controller unsubscribes itself, so it receives no further scroll
                    // events.
                    if(!enabled) {eventSession.unsubscribe(); return@apply}
                    // Example: a user fling of 50 px horizontally and 30 px vertically takes the
                    // hide path. A fling of 120 px on either axis repositions the popup, provided
                    // flag 4 is set and the popup is showing.
                    val type = scrollEvent.cause
                    // Any other cause than a fling, a make-visible scroll, text selecting or text
                    // scaling, a missing flag 4, a movement of 80 or less
                    // on both axes, or a hidden popup takes the hide path instead of
                    // repositioning.
                    if ((type != ScrollEvent.CAUSE_USER_FLING && type != ScrollEvent.CAUSE_MAKE_POSITION_VISIBLE && type != ScrollEvent.CAUSE_TEXT_SELECTING && type != ScrollEvent.CAUSE_SCALE_TEXT) || !hasFlag(4)
                        || (Math.abs(scrollEvent.endX - scrollEvent.startX) <= 80 && Math.abs(scrollEvent.endY - scrollEvent.startY) <= 80)
                        || !popup.isShowing) {
                        // When flag 1 is unset, the hide path leaves the popup as it is.
                        if (hasFlag(1)) hide(false)
                    } else reposition()
                }
            }
            else -> {
                event as ContentChangeEvent
                (target as EditorActivity).run {
                    // Any content change event marks the document modified; the check avoids
                    // rewriting an already set flag.
                    if (!hasUnsavedChanges) {
                        hasUnsavedChanges = true
                    }
                }
            }
        }
    }

    override fun onCommitContent(info: CompatWrapper, flags: Int, opts: Bundle?) : Boolean
    {
        var bundle = opts
        // On API 25 and later, when the keyboard grants read access, permission must be taken
        // before the URI is read; if that fails, the content is rejected by returning false. The
        // unwrapped platform info is stored in a copy of opts, so the caller's bundle is not
        // changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                (info.target as InputContentInfoCompat).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val inputContentInfo = (info.target as InputContentInfoCompat).unwrap() as Parcelable
            bundle = if (bundle == null) Bundle() else Bundle(bundle)
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }

        val inputContent = info.target as InputContentInfoCompat
        // The commit becomes a single-item ClipData built from the keyboard's description and
        // content URI, and it is marked as coming from the input method.
        val clipData = ClipData(inputContent.getDescription(), ClipData.Item(inputContent.getContentUri()))
        val builder: ContentBuilder =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            CompatWrapper(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD)
        } else {
            ContentBuilderCompat().apply {
                // 底层 ClipData
                clip = clipData
                // 来源
                source = ContentInfoCompat.SOURCE_INPUT_METHOD
            }
        }
        builder.setLinkUri(inputContent.getLinkUri())
        builder.setExtras(bundle)
        val payload = builder.build()
        // Returns true only when ViewCompatHelper.performReceiveContent returns null for the
        // target view.
        return ViewCompatHelper.performReceiveContent(target as View, payload) == null
    }

    // Every item click reports as handled, but only context_menu_file does anything: it opens
    // FileManagerActivity, and first throws if the fragment has no host.
    override fun onMenuItemClick(item: MenuItem):Boolean
    {
        val fragment = target as ServiceFragment
        when(item.itemId)
        {
            R.id.context_menu_file -> fragment.run {
                val intent = Intent(requireContext(), FileManagerActivity::class.java)
                if (host == null) throw IllegalStateException("Fragment $this not attached to Activity")
                ContextCompat.startActivity(requireContext(), intent, null)
            }
        }
        return true
    }

}
