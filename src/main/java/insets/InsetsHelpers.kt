package insets

import android.os.Build
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import app.compat.CompatWrapper

/**
 * WindowInsetsControllerCompat's implementations per API level, reduced to the one call the file
 * dialogs make: showKeyboard() shows the soft keyboard. Below API 30 the keyboard controller
 * (CompatWrapper(View), whose target is then a kind 11 wrapper of the view) shows it.
 */
abstract class InsetsHelper(val keyboard: CompatWrapper) {
    /**
     * Acts only when the keyboard's target is itself a CompatWrapper; otherwise it does nothing.
     */
    open fun showKeyboard() {
        (keyboard.target as? CompatWrapper)?.requestInputFocus()
    }
}

/** API 30 and above: the window's own insets controller. */
class ApiLevel30InsetsHelper(private val controller: WindowInsetsController?, keyboard: CompatWrapper) :
    InsetsHelper(keyboard) {
    /**
     * Null until set. With no window, the touch of the input method manager before API 33 is
     * skipped.
     */
    var window: Window? = null

    override fun showKeyboard() {
        // Before API 33 the input method manager must be touched first, or the first show can be lost.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) window?.context?.getSystemService(InputMethodManager::class.java)?.isActive
        // A null controller makes this a no-op, and the base fallback is not called.
        controller?.show(WindowInsets.Type.ime())
    }
}

/** API 26 to 29. */
class CompatInsetsHelper(val window: Window, keyboard: CompatWrapper) : InsetsHelper(keyboard)

/** Below API 26. */
class LegacyInsetsHelper(val window: Window, keyboard: CompatWrapper) : InsetsHelper(keyboard)
