package app.model

import java.io.File

/**
 * One nginx vhost: the file it lives in and its server_name, listen and root directives.
 *
 * The derived names are kept out of the constructor, so two records are equal exactly when the file
 * and the three directives are.
 */
data class SiteRecord(val file: File, val serverName: String, val listen: String, val root: String) {
    val host: String get() = serverName
    val port: String get() = listen
    val storage: String get() = root
    val id: String get() = file.absolutePath
    val name: String get() = serverName
    val url: String get() = "http://$serverName:$listen"
    val description: String get() = root
}
