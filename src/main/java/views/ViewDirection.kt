package views

import android.view.View

object ViewDirection {
    fun layoutDirection(view: View): Int = view.layoutDirection
}
