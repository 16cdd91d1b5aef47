/*
 * Stores the clip, source, link and extras through its setters, and creates a ContentInfoCompat
 * only when build() is called.
 */
package app.view

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import androidx.core.view.ContentInfoCompat

/** The content builder below API 31: keeps the values and builds a ContentInfoCompat. */
class ContentBuilderCompat : ContentBuilder {
    var clip: ClipData? = null
    var source = 0
    private var link: Uri? = null
    private var extraData: Bundle? = null

    override fun setLinkUri(contentUri: Uri?) {
        link = contentUri
    }

    override fun setExtras(extras: Bundle?) {
        extraData = extras
    }

    /**
     * clip must be set before build(), or the !! throws a NullPointerException.
     */
    override fun build(): Any =
        ContentInfoCompat.Builder(clip!!, source).setLinkUri(link).setExtras(extraData).build()
}
