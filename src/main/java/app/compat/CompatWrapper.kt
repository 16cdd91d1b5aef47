/*
 * Lets one class play many unrelated callback and adapter roles. The constructor used sets an Int
 * kind and a target object, and each interface method casts target to the type its role needs, so
 * calling a method meant for another role throws. A ContentInfo.Builder target takes setExtras,
 * setLinkUri and setFlags, and build() returns a new kind 10 instance wrapping the built
 * ContentInfo, which answers clip, flags, source, wrapped and toString. Other roles apply insets
 * in a CoordinatorLayout, dismiss a swipeable view, navigate from a bottom bar, load emoji
 * metadata, resume a coroutine from an HTTP call and show the soft keyboard.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.compat

import actions.ViewAction

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.ContentInfo
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowInsetsController
import android.widget.EditText
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.ui.EventDispatcher
import app.util.EditTextHelper
import app.util.Helpers

import kotlinx.coroutines.CancellableContinuation

import com.google.android.material.behavior.SwipeDismissBehavior


import emoji.EmojiLoadRunnable
import emoji.NamedThreadFactory

import io.github.rosemoe.sora.event.CreateContextMenuEvent
import io.github.rosemoe.sora.event.SelectionChangeEvent

import okhttp3.Callback

import host.HostHolder

import okhttp3.Call
import okhttp3.Response

import androidx.core.view.inputmethod.InputContentInfoCompat

import io.github.rosemoe.sora.widget.CodeEditor

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.Result

import androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams

import androidx.appcompat.view.menu.MenuBuilder

import androidx.navigation.ActivityNavigator.Destination
import nav.DestinationNames
import nav.NavigationController
import nav.NavigationOptions

import com.google.android.material.navigation.NavigationBarView

import navui.NavigationMatcher

import java.net.HttpURLConnection

import androidx.core.util.ObjectsCompat

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.emoji2.text.EmojiCompat

import tasks.EditorTask

import text.TextViewHelper

import values.ValueSource

import views.ContentChannel
import views.ContentHandle
import views.ContentInfoWrapper
import views.InsetsControllerWrapper
import views.InsetsListener
import androidx.core.view.WindowInsetsCompat
import views.LegacyInputContent
import androidx.core.view.ViewCompat

open class CompatWrapper : ViewAction, InsetsListener, Callback, ContentChannel, ContentHandle, MenuBuilder.Callback, EmojiCompat.MetadataRepoLoader, ValueSource {
    constructor() {
        kind = 14
        target = arrayOfNulls<Any>(16)
    }

    /**
     * Fixed at construction; toString checks it, and the CodeEditor constructor branches on it,
     * taking 20 as the context-menu role and any other value as the selection role.
     */
    val kind: Int

    /**
     * Mutable wrapped object; no method checks kind before casting it, so its runtime type alone
     * must match the methods that are called.
     */
    var target: Any? = null

    /**
     * target stays null until it is assigned, so any casting method called before then throws.
     */
    constructor(kind: Int)
    {
        this.kind = kind
    }

    constructor(kind: Int, target: Any?)
    {
        this.kind = kind
        this.target = target
    }

    /**
     * Wraps a new ContentInfo.Builder, so setExtras, setLinkUri, setFlags and build can be used on
     * this instance.
     */
    constructor(clip: ClipData, source: Int) {
        kind = 9
        target = ContentInfo.Builder(clip, source)
    }

    /**
     * Keeps the application context rather than the one passed in, so the instance does not hold
     * on to an activity or another short-lived context.
     */
    constructor(context: Context) {
        kind = 21
        target = context.applicationContext
    }

    /**
     * On API 25 (N_MR1) and above the content goes into InputContentInfoCompat; below that it goes
     * into LegacyInputContent.
     */
    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) {
        kind = 15
        target =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                InputContentInfoCompat(contentUri, description, linkUri)
            else
                LegacyInputContent(contentUri, description, linkUri, 1)
    }

    constructor(contentInfo: ContentInfo) {
        kind = 10
        target = contentInfo
    }

    /**
     * Keyboard role: on API 30 (R) and above target is an InsetsControllerWrapper holding the
     * view; below that it is a nested kind 11 CompatWrapper whose target is the view, which show()
     * reaches through requestInputFocus().
     */
    constructor(view: View) {
        kind = 12
        target =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                InsetsControllerWrapper(11, view)
                    .also { it.view = view }
            else
                CompatWrapper(11, view)
    }

    /**
     * Same kind 12 role, built from an existing controller; the wrapper is given no view.
     */
    constructor(controller: WindowInsetsController) {
        kind = 12
        target = InsetsControllerWrapper(11, null)
            .also { it.controller = controller }
    }

    /**
     * requireNonNull throws NullPointerException with the given message on null, before any helper
     * is created.
     */
    constructor(editText: EditText?) {
        kind = 22
        ObjectsCompat.requireNonNull(editText, "editText cannot be null")
        target = EditTextHelper(editText)
    }

    constructor(view: TextView?) {
        kind = 23
        ObjectsCompat.requireNonNull(view, "textView cannot be null")
        target = TextViewHelper(view)
    }

    /**
     * Kind 20 keeps a strong reference to the editor and listens for context-menu creation through
     * a sub event manager; any other kind keeps a WeakReference, which scheduleTask reads, and
     * listens for selection changes.
     */
    constructor(editor: CodeEditor, kind: Int) {
        this.kind = kind
        when(kind)
        {
            20 ->
            {
                target = editor
                val eventManager = editor.createSubEventManager()
                eventManager.subscribeAlways(CreateContextMenuEvent::class.java, EventDispatcher(8, this)::onReceive)
            }
            else ->
            {
                target = WeakReference(editor)
                val callback = EventDispatcher(6, this)
                editor.subscribeEvent(SelectionChangeEvent::class.java, callback::onEvent)
            }
        }
    }


    /**
     * Works only when target is a ContentInfo, as in kind 10 instances.
     */
    override fun clip(): ClipData? =
        (target as ContentInfo).clip

    /**
     * Dismisses the child without a swipe when the behavior allows it and returns false otherwise;
     * target must be a SwipeDismissBehavior, and a null child makes the !! throw.
     */
    override fun perform(child: View?): Boolean {
        with(target as SwipeDismissBehavior<*>)
        {
            if(this.canSwipeDismissView(child!!))
            {

                val isRtl =
                    ViewCompat.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL

                val swipeDirection =
                    this.swipeDirection
                val startToEndInRtl =
                    swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl

                val endToStartInLtr =
                    swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl

                // The view moves left by its width for start-to-end in a right-to-left layout, or
                // end-to-start otherwise; all other cases move it right.
                if(startToEndInRtl || endToStartInLtr)
                {
                    child.offsetLeftAndRight(-child.width)

                } else {
                    child.offsetLeftAndRight(child.width)
                }
                // Hidden at once, with no animation; the owner is told, as after a swipe.
                child.alpha = 0.0f
                // When no listener is set, no one is told, but the view still stays moved and
                // transparent.
                listener?.onDismiss(child)

                return true
            }
        }
        return false
    }

    /**
     * The built ContentInfo is wrapped in a new kind 10 instance, so the result reads clip, flags
     * and source from the built object.
     */
    override fun build(): ContentInfoWrapper =
        ContentInfoWrapper(
            CompatWrapper(
                (target as ContentInfo.Builder).build()
        )
    )

    /**
     * Runs the CoordinatorLayout's inset handling from outside the class, reaching its internal
     * fields through the file-level suppression; work is done only when the insets differ from the
     * last ones, and the insets passed in are returned in every case.
     */
    override fun onApplyInsets(
        child: View?,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        with(target as CoordinatorLayout)
        {
            if (!ObjectsCompat.equals(mLastInsets, insets))
            {
                mLastInsets = insets
                // A status bar background is drawn only when there is a top inset; with none and
                // no view background, drawing is switched off.
                mDrawStatusBarBackground = insets.systemWindowInsetTop > 0
                setWillNotDraw(!mDrawStatusBarBackground && background == null)
                var remaining = insets
                if (!remaining.isConsumed())
                {
                    var i = 0
                    val count = childCount
                    // Hands the insets to each fitting child's behavior, stopping once one consumes them.
                    while (i < count) {
                        val childAt = getChildAt(i)
                        // The cast fails for any child whose layout params are not
                        // CoordinatorLayout.LayoutParams.
                        val behavior = (childAt.layoutParams as LayoutParams).behavior as CoordinatorLayout.Behavior<View>?
                        if (ViewCompat.getFitsSystemWindows(childAt) && behavior != null) {
                            // Each later child gets what the previous behavior returned, so when
                            // the first child takes the top inset, the next sees only the rest.
                            remaining = behavior.onApplyWindowInsets(this, childAt, remaining)
                            if (remaining.isConsumed()) break
                        }
                        i++
                    }
                }
                // Layout is requested on every change, even when no child behavior ran.
                requestLayout()
            }
            return insets
        }
    }

    override fun flags(): Int =
        (target as ContentInfo).flags

    // Returns true when the item could not be shown as the current destination.
    override fun onMenuItemSelected(
        menu: MenuBuilder,
        item: MenuItem
    ): Boolean {
        // The bar's selected listener must be an EventDispatcher whose target is the
        // NavigationController; with no listener set, nothing is navigated and false is returned.
        val bar = target as NavigationBarView
        val listener = bar.selectedListener
        if (listener != null) {
            val navController =
                (listener as EventDispatcher).target as NavigationController

            // Both !! throw when there is no current destination or when it has no parent graph.
            val node =
                navController.currentDestination()!!
            val parent =
                node.parent!!
            val itemId =
                item.itemId

            // Every failure path returns true; only a successful navigation returns false.
            val notShown =
                true

            val enterAnim: Int
            val exitAnim: Int
            val popEnterAnim: Int
            val popExitAnim: Int
            // Chooses one of two sets of four animation values, depending on whether the item id
            // resolves from the parent graph to an activity destination.
            if (parent.findNode(itemId) is Destination) {
                enterAnim = 2130772016
                exitAnim = 2130772017
                popEnterAnim = 2130772018
                popExitAnim = 2130772019
            } else {
                enterAnim = 2130837538
                exitAnim = 2130837539
                popEnterAnim = 2130837540
                popExitAnim = 2130837541
            }

            val popUpTo: Int
            val popUpToSaveState: Boolean
            // Items outside the secondary category pop back to the graph's start destination,
            // saving its state; other items keep the back stack.
            if ((item.order and Menu.CATEGORY_SECONDARY) == 0) {
                popUpTo = navController.graph().findStartDestination().id
                popUpToSaveState = true
            } else {
                popUpTo = -1
                popUpToSaveState = false
            }

            // Positional arguments: the third is popUpTo and the fifth is popUpToSaveState, and
            // the four animation values follow in enter, exit, pop-enter, pop-exit order.
            val navOptions =
                NavigationOptions(
                    true,
                    true,
                    popUpTo,
                    false,
                    popUpToSaveState,
                    enterAnim,
                    exitAnim,
                    popEnterAnim,
                    popExitAnim
                )

            try {
                // Success needs a current destination after navigating that also matches the item
                // id; a null destination or a mismatch returns true.
                navController.navigate(item.itemId, navOptions)
                val currentDestination =
                    navController.currentDestination() ?: return notShown
                if (!NavigationMatcher.matchesDestination(currentDestination, item.itemId)) {
                    return notShown
                }
            } catch (e: IllegalArgumentException) {
                // An id that cannot be reached from the current destination throws
                // IllegalArgumentException; it is logged at info level with the item's display
                // name and the current destination, not passed on.
                val destinationName =
                    DestinationNames.displayName(navController.context, item.itemId)
                Log.i(
                    "NavigationUI",
                    Helpers.newBuilderThree(
                        "Ignoring onNavDestinationSelected for MenuItem ",
                        destinationName,
                        " as it cannot be found from the current destination "
                    ).append(navController.currentDestination()).toString(),
                    e
                )
                return notShown
            }
        }
        // Also reached after a successful navigation and when no listener is set.
        return false
    }

    override fun wrapped(): ContentInfo =
        target as ContentInfo

    /**
     * Delegates to a wrapped ValueSource.
     */
    override fun getValue(): Any? =
        (target as ValueSource).getValue()

    /**
     * Menu mode changes need no handling.
     */
    override fun onMenuModeChange(menu: MenuBuilder) { }

    override fun setExtras(extras: Bundle?) {
        (target as ContentInfo.Builder).setExtras(extras)
    }

    override fun setLinkUri(contentUri: Uri?) {
        (target as ContentInfo.Builder).setLinkUri(contentUri)
    }

    override fun source(): Int =
        (target as ContentInfo).source

    /**
     * Loads emoji metadata off the calling thread on a pool of at most one thread, made by the
     * named factory. With zero core threads and core timeout allowed, that thread ends after 15
     * idle seconds. The executor is passed to the runnable together with this loader and the
     * callback.
     */
    override fun load(callback: EmojiCompat.MetadataRepoLoaderCallback) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer")
        val poolExecutor =
            ThreadPoolExecutor(
                0,
                1,
                15L,
                TimeUnit.SECONDS,
                LinkedBlockingDeque(),
                threadFactory
            )

        poolExecutor.allowCoreThreadTimeOut(true)

        poolExecutor.execute(
            EmojiLoadRunnable(
            this,
            callback,
            poolExecutor,
            0
            )

        )
    }

    override fun setFlags(flags: Int) {
        (target as ContentInfo.Builder).setFlags(flags)
    }

    /**
     * target must be a HostHolder.
     */
    fun notifyHost() =
        (target as HostHolder).host.refresh()

    /**
     * A network failure does not resume the waiter with an exception; it gets "N/A", the same as a
     * non-200 response.
     */
    override fun onFailure(call: Call, e: IOException) {
        (target as CancellableContinuation<String>).resumeWith(Result.success("N/A"))
    }

    override fun onResponse(call: Call, response: Response) {
        // Only a 200 that is also marked successful resumes the waiter with the body; every other
        // response resumes it with "N/A", as a failure does.
        if ((response.code == HttpURLConnection.HTTP_OK) && response.isSuccessful)
        {
            // string() reads the body in its charset (byte order mark, else content type, else UTF-8)
            // and closes it, even when decoding throws.
            val result = response.body!!.string()
            (target as CancellableContinuation<String>).resumeWith(Result.success(result))
        } else {
            (target as CancellableContinuation<String>).resumeWith(Result.success("N/A"))
        }
    }


    /**
     * Needs the WeakReference target from the selection-role CodeEditor constructor and does
     * nothing once the editor has been collected. On the main thread the task runs at once;
     * otherwise it is posted through the editor's lifecycle-bound post.
     */
    fun scheduleTask() {
        val task: EditorTask = EditorTask(5, this)
        val editor: CodeEditor? = (target as WeakReference<*>).get() as CodeEditor?
        if (editor != null) {
            if (Looper.getMainLooper().getThread() === Thread.currentThread()) {
                task.run()
            } else {
                editor.postInLifecycle(task)
            }
        }
    }

    /**
     * Kind 12: shows the soft keyboard for the view, through the window's insets controller on
     * API 30 and above, else by focusing the view and asking the input method.
     */
    fun show() {
        val keyboard = target
        if (keyboard is InsetsControllerWrapper) keyboard.show() else (keyboard as CompatWrapper).requestInputFocus()
    }

    /**
     * Used by the nested kind 11 wrapper below API 30, whose target is the view. Picks the view
     * itself if it is a text editor or in edit mode, otherwise whatever has focus in its window,
     * otherwise the window's content view. A task is posted to that view only while it has window
     * focus.
     */
    fun requestInputFocus() {
        val view = target as View?
        if (view != null) {
            var currentFocus: View? = null
            if (view.isInEditMode || view.onCheckIsTextEditor()) {
                currentFocus = view
                currentFocus.requestFocus()
            } else {
                currentFocus = view.rootView.findFocus()
            }
            if (currentFocus == null) {
                currentFocus =
                    view.rootView.findViewById<View>(android.R.id.content)
            }
            if (currentFocus != null && currentFocus.hasWindowFocus()) {
                currentFocus.post(
                    EditorTask(2, currentFocus)
                )
            }
        }
    }

    /**
     * Only kind 10, the built ContentInfo, gets a custom form that shows the target.
     */
    override fun toString(): String {
        return when (kind) {
            10 -> "ContentInfoCompat{$target}"
            else -> super.toString()
        }
    }
}
