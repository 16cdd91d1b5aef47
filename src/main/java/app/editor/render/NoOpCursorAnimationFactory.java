/*
 * Implements CursorAnimationFactory with no methods of its own; INSTANCE is the one shared object.
 */
package app.editor.render;

import app.editor.decor.CursorAnimationFactory;

public final class NoOpCursorAnimationFactory implements CursorAnimationFactory {
    public static final NoOpCursorAnimationFactory INSTANCE = new NoOpCursorAnimationFactory();

}
