package tasks

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Kind 2 asks the input method to show the keyboard for the view in target. Kind 5 is the editor
 * style role's bracket-pair update, whose state this copy does not keep, so it does nothing.
 */
class EditorTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        // Only kind 2 acts. Only then must target be a View, or the cast throws.
        if (kind == 2) {
            val view = target as View
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
        }
    }
}
