package nav

import android.content.Context
import android.content.res.Resources

/** A destination id as text: its resource name, or the number when it has none. */
object DestinationNames {
    fun displayName(context: Context, id: Int): String =
        if (id <= 0x00FFFFFF) {
            id.toString()
        } else {
            try {
                context.resources.getResourceName(id)
            } catch (e: Resources.NotFoundException) {
                id.toString()
            }
        }
}
