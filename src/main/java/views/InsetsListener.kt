package views

import android.view.View
import androidx.core.view.WindowInsetsCompat

/** Window insets listener; returns the insets it leaves. */
interface InsetsListener {
    /**
     * child may be null, so implementations must check it.
     */
    fun onApplyInsets(child: View?, insets: WindowInsetsCompat): WindowInsetsCompat
}
