package app.menu

import app.compat.CompatWrapper
import io.github.rosemoe.sora.widget.CodeEditor

/**
 * The editor's context menu (kind 3): copy and cut while text is selected, paste while the
 * clipboard holds something. editorWrapper's target is the editor.
 */
class MenuBuilderAction(private val editorWrapper: CompatWrapper, private val kind: Int) : (MenuBuilder) -> Unit {
    override fun invoke(builder: MenuBuilder) {
        // Throws ClassCastException when the target is not a CodeEditor.
        val editor = editorWrapper.target as CodeEditor
        // The enabled flags are read now, not when an item is tapped.
        builder.item(android.R.string.copy, editor.isTextSelected) { editor.copyText() }
        builder.item(android.R.string.cut, editor.isTextSelected) { editor.cutText() }
        builder.item(android.R.string.paste, editor.hasClip()) { editor.pasteText() }
    }
}
