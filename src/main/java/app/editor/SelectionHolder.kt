package app.editor

import io.github.rosemoe.sora.widget.CodeEditor

/** Holds the editor that sorted selection ranges are handed to; null once it is gone. */
interface SelectionHolder {
    /**
     * Read it each time rather than caching it, as it can become null.
     */
    val editor: CodeEditor?
}
