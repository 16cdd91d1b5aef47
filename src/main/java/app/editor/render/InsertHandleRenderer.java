/*
 * Draws a text handle onto a canvas and reports its kind and hit bounds through a reused
 * DrawResult. Insert handles use a tinted drawable centered under the point. Selection start and
 * end handles are painted as a circle with one squared quadrant whose corner points at the given
 * point.
 */
package app.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import app.editor.decor.DrawResult;
import app.editor.decor.HandleRenderer;

public final class InsertHandleRenderer implements HandleRenderer {

    public final Drawable drawable;

    public final int handleWidth;
    public final int handleHeight;
    public final Paint paint;
    public final int handleSize;
    public int lastColor = 0;

    public InsertHandleRenderer(Context context) {
        // mutate gives this renderer its own drawable state, so the color filter and alpha set
        // here do not change other users of the same resource.
        this.drawable =
                context.getDrawable(2131230911).mutate();

        handleWidth =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.getResources().getDisplayMetrics());
        handleHeight =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, context.getResources().getDisplayMetrics());

        handleSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                22f,
                context.getResources().getDisplayMetrics()
        );

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas,
                     int kind,
                     float x,
                     float y,
                     int color,
                     DrawResult out) {

        float radius = handleSize / 2f;

        paint.setColor(color);

        // kind 0 or -1: insert handle; 1: selection start; anything else: selection end
        if (kind == 0 || kind == -1) {

            // Rebuilds the color filter only when the color differs from the one used on the
            // previous call.
            if (lastColor != color) {
                lastColor = color;
                drawable.setColorFilter(
                        new PorterDuffColorFilter(
                                color,
                                PorterDuff.Mode.SRC_ATOP
                        )
                );
            }

            // Centers the handle on x; for example, 20 dp at density 2 is 40 px, so x=100 gives
            // left 80 and right 120.
            float left = x - (handleWidth * 1f) / 2;
            float top = y;

            int l = (int) left;
            int t = (int) top;
            int r = (int) (x + (handleWidth * 1f) / 2);

            int b = (int) (y + handleHeight * 1f);
            drawable.setBounds(l, t, r, b);
            drawable.setAlpha(0xff);
            drawable.draw(canvas);

            out.kind = 0;
            out.bounds.set(l, t, r, b);
        } else {
            boolean isStart = kind == 1;

            // For a start handle the circle sits left of x, and the rect fills its upper-right
            // quadrant so the square corner lands at (x, y); an end handle mirrors this.
            float cx = isStart ? x - radius : x + radius;
            float cy = y + radius;

            canvas.drawCircle(cx, cy, radius, paint);
            canvas.drawRect(isStart ? cx : cx - radius, y, isStart ? cx + radius : cx, cy, paint);

            out.kind = isStart ? 1 : 2;
            // The bounds are the circle's 2r square; with handleSize 44 px and a start handle at
            // x=100, they span 56 to 100.
            out.bounds.set(cx - radius, y, cx + radius, y + radius * 2);
        }
    }
}
