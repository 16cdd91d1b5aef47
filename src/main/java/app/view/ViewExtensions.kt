package app.view

import android.view.View
import androidx.core.view.isVisible

/** Shows or hides a view (VISIBLE or GONE). */
object ViewExtensions {
    fun setVisible(visible: Boolean, view: View) {
        view.isVisible = visible
    }

    /**
     * Same as setVisible with the arguments swapped.
     */
    fun setShown(view: View, visible: Boolean) = setVisible(visible, view)
}
