package menu

import android.view.MenuItem

/** Menu selection callback (appcompat MenuBuilder.Callback's shape). */
interface MenuCallback {
    fun onMenuItemSelected(p0: MenuModel?, item: MenuItem): Boolean

    fun onMenuModeChange(event: MenuModel?)
}
