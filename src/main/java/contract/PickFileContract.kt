/*
 * Wraps the platform's OpenDocument contract. The input array of MIME types goes straight into its
 * intent, and a picked Uri is paired with the name that UriNameResolver gives it.
 */
package contract

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import app.files.UriNameResolver

/** The system document picker; the result is the picked document and its display name. */
class PickFileContract : ActivityResultContract<Array<String>, Pair<Uri, String>?>() {
    private val openDocument = ActivityResultContracts.OpenDocument()

    override fun createIntent(context: Context, input: Array<String>): Intent =
        openDocument.createIntent(context, input)

    /**
     * A cancelled pick yields null, and then no name is looked up.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Pair<Uri, String>? =
        openDocument.parseResult(resultCode, intent)?.let { it to UriNameResolver.getDisplayName(it) }
}
