package app.menu

import android.content.Context
import android.view.Menu
import android.view.MenuItem

/** Collects context-menu entries for menu; the caller adds them in order. */
class MenuBuilder(val context: Context, val menu: Menu) {

    class Entry(val title: CharSequence, val enabled: Boolean, val listener: MenuItem.OnMenuItemClickListener?)

    val entries = mutableListOf<Entry>()

    fun item(titleRes: Int, enabled: Boolean, onClick: () -> Unit) {
        /**
         * The listener runs onClick and returns true, marking the click as handled.
         */
        entries.add(Entry(context.getString(titleRes), enabled) { onClick(); true })
    }
}
