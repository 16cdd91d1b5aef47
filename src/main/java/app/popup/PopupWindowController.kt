package app.popup

import android.widget.PopupWindow

/** An editor popup that follows scrolling: hidden on a fast scroll, else repositioned. */
interface PopupWindowController {
    val enabled: Boolean
    val popup: PopupWindow

    fun hasFlag(flag: Int): Boolean

    fun hide(animate: Boolean)

    /**
     * Moves the popup to follow the editor on a slower scroll.
     */
    fun reposition()
}
