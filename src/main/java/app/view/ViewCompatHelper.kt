package app.view

import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import views.ContentInfoWrapper

/** Hands a built content payload to the view; returns what the view did not consume. */
object ViewCompatHelper {
    fun performReceiveContent(view: View, payload: Any): Any? {
        // Anything that is not a ContentInfoCompat must be a ContentInfoWrapper, or the cast
        // throws.
        val content = payload as? ContentInfoCompat
            ?: ContentInfoCompat.toContentInfoCompat((payload as ContentInfoWrapper).content.wrapped())
        // Null when the view consumed all of the content.
        return ViewCompat.performReceiveContent(view, content)
    }
}
