package views

import android.view.View

object ViewSystemWindows {
    fun fitsSystemWindows(view: View): Boolean = view.fitsSystemWindows
}
