package app.editor.decor;

import android.graphics.Canvas;

/** Draws a text handle of the given kind at (x, y) and reports where it went through out. */
public interface HandleRenderer {
    /**
     * Results go into the caller's out object instead of being returned.
     */
    void draw(Canvas canvas, int kind, float x, float y, int color, DrawResult out);
}
