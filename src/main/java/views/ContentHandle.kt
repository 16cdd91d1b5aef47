package views

import android.content.ClipData
import android.view.ContentInfo

/** Read side of a framework ContentInfo (API 31). */
interface ContentHandle {
    /**
     * Nullable, so callers must handle content with no clip.
     */
    fun clip(): ClipData?

    fun flags(): Int

    fun source(): Int

    fun wrapped(): ContentInfo
}
