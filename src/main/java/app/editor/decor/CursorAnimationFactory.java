package app.editor.decor;

/** Supplies the editor's cursor animation. */
public interface CursorAnimationFactory {
}
