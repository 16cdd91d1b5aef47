package app.files

import android.net.Uri
import android.provider.OpenableColumns
import com.dalmenix.wstoolbox.application.WSTApplication

object UriNameResolver {

    /**
     * Returns the display name of the first row, or "unknown" when there is no such name.
     */
    fun getDisplayName(
        uri: Uri
    ): String {
        val context = WSTApplication.appContext
        // The cursor is closed by use, even if reading it throws.
        return context.contentResolver.run {
            this.query(
                uri, null,
                null,
                null,
                null
            )
        }?.use {
            val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // No row, no such column or a null name falls back to "unknown" below.
            if (index >= 0 && it.moveToFirst()) it.getString(index) else null
        } ?: "unknown"
    }
}
