package settings

import android.view.View

/** The project-page row: the code gives it no action. */
class SettingsBlankClickListener : View.OnClickListener {
    /**
     * A click on the row does nothing at all.
     */
    override fun onClick(view: View) {
    }
}
