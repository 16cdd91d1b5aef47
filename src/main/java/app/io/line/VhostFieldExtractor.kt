/*
 * Scans one line per call and stores the first capture group of the serverName, listen and root
 * patterns into three shared references, so feeding a file's lines through it collects each value
 * once.
 */
package app.io.line

import kotlin.jvm.internal.Ref

class VhostFieldExtractor(
    private val serverNameRef: Ref.ObjectRef<String?>,
    private val listenRef: Ref.ObjectRef<String?>,
    private val rootRef: Ref.ObjectRef<String?>
) : (String) -> Unit {

    override fun invoke(line: String) {
        // A reference that is already set is skipped, so later matches never overwrite the first
        // value found.
        if (serverNameRef.element == null) {
            VhostPatterns.serverName.find(line)?.let { serverNameRef.element = it.groupValues[1] }
        }
        if (listenRef.element == null) {
            VhostPatterns.listen.find(line)?.let { listenRef.element = it.groupValues[1] }
        }
        if (rootRef.element == null) {
            VhostPatterns.root.find(line)?.let { rootRef.element = it.groupValues[1] }
        }
    }


}
