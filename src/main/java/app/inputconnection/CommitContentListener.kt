package app.inputconnection

import android.os.Bundle
import app.compat.CompatWrapper

/** Input method content commit callback; info wraps the committed content. */
interface CommitContentListener {
    /**
     * Return true when the content was consumed, as commitContent expects.
     */
    fun onCommitContent(info: CompatWrapper, flags: Int, opts: Bundle?): Boolean
}
