package app.view

import android.net.Uri
import android.os.Bundle

/** Builds the content payload that a view receives (ContentInfoCompat.Builder's shape). */
interface ContentBuilder {
    fun setLinkUri(contentUri: Uri?)

    fun setExtras(extras: Bundle?)

    /**
     * Returns Any; ViewCompatHelper takes a ContentInfoCompat or a ContentInfoWrapper.
     */
    fun build(): Any
}
