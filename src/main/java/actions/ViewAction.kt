package actions

import android.view.View

/** An accessibility action performed on a child view; true when it was handled. */
interface ViewAction {
    /**
     * The child may be null, so implementations must cope with a missing view.
     */
    fun perform(child: View?): Boolean
}
