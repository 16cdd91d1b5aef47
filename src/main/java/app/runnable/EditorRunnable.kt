package app.runnable

import app.editor.SelectionHolder
import app.editor.SelectionRange
import io.github.rosemoe.sora.widget.CodeEditor
import java.util.ArrayList

/**
 * Posted to the editor with the sorted ranges. What they are applied to is not in this tree, so it
 * only carries them.
 */
class EditorRunnable(
    val holder: SelectionHolder,
    val editor: CodeEditor,
    val ranges: ArrayList<SelectionRange>,
    val kind: Int
) : Runnable {
    override fun run() {}
}
