package net

import java.nio.charset.Charset
import okhttp3.MediaType
import okhttp3.internal.readBomAsCharset
import okio.BufferedSource

/** Charset of a response body: its byte order mark, else the content type's, else UTF-8. */
object SocketUtils {
    fun readCharset(source: BufferedSource, contentType: MediaType?): Charset =
        source.readBomAsCharset(contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8)
}
