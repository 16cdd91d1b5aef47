package views

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import app.compat.CompatWrapper

/**
 * Keyboard controller from API 30: shows the keyboard through the insets controller given, or the
 * view's; with neither it falls back to focusing the view (a kind 11 CompatWrapper).
 */
class InsetsControllerWrapper(val kind: Int, var view: View?) {
    var controller: WindowInsetsController? = null

    fun show() {
        val v = view
        if (v != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Before API 33 the input method manager has to be reached once, or the first show can
            // be lost.
            (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isActive
        }
        // A controller set explicitly wins over the view's. The view's is null while the view is
        // detached.
        val insetsController = controller ?: v?.windowInsetsController
        if (insetsController != null) {
            insetsController.show(WindowInsets.Type.ime())
        } else {
            // Also reached with a null view, so the fallback wrapper may hold null.
            CompatWrapper(11, v).requestInputFocus()
        }
    }
}
