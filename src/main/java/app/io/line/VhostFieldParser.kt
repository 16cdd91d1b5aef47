package app.io.line

import app.model.SiteRecord
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * Reads a vhost file line by line through [VhostFieldExtractor]; null unless server_name, listen and
 * root all have a value.
 */
class VhostFieldParser {

    fun parse(file: File): SiteRecord? {
        val serverName = Ref.ObjectRef<String?>()
        val listen = Ref.ObjectRef<String?>()
        val root = Ref.ObjectRef<String?>()
        file.forEachLine(action = VhostFieldExtractor(serverName, listen, root))
        val values = listOf(serverName, listen, root).map { it.element?.trim() }
        if (values.any { it.isNullOrEmpty() }) return null
        return SiteRecord(file, values[0]!!, values[1]!!, values[2]!!)
    }
}
