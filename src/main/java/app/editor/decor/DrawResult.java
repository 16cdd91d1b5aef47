package app.editor.decor;

import android.graphics.RectF;

/**
 * Reusable out-parameter; InsertHandleRenderer sets kind 0 for insert, 1 for start, 2 for end.
 */
public final class DrawResult {
    public final RectF bounds = new RectF();
    public int kind;
}
