package views

import android.content.ClipDescription
import android.net.Uri

/** Input content below API 25: the content uri, its description and link uri. */
class LegacyInputContent(val contentUri: Uri, val description: ClipDescription, val linkUri: Uri?, val kind: Int)
