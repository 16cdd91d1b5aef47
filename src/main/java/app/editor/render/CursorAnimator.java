/*
 * Animates the editor's cursor by tweening four values from the stored current* fields to the
 * cursor's present layout position: y, x, row top and line-end x. startAnimation builds fresh
 * animators and onCursorMoved starts them, and both are gated by a 100 ms window on
 * lastTriggerTime. saveCurrentPosition snaps the fields to the cursor without animating. Only
 * yAnimator carries the update listener, which requests a redraw each frame; the other three share
 * the same duration, so they run in step.
 */
package app.editor.render;

import android.animation.ValueAnimator;

import app.editor.decor.CursorAnimation;
import io.github.rosemoe.sora.widget.CodeEditor;

public final class CursorAnimator implements CursorAnimation, ValueAnimator.AnimatorUpdateListener {

    public ValueAnimator yAnimator, xAnimator, rowAnimator, columnAnimator;
    /**
     * Wall-clock millis of the last onCursorMoved call; both startAnimation and onCursorMoved
     * compare against it.
     */
    public long lastTriggerTime;

    public final CodeEditor editor;
    public float currentY;
    public float currentX;
    public float currentRowTop;
    public float currentColumnX;
    /**
     * Each run lasts 120 ms.
     */
    public final long duration;


    public CursorAnimator(CodeEditor editor) {
        yAnimator = new ValueAnimator();
        xAnimator = new ValueAnimator();
        rowAnimator = new ValueAnimator();
        columnAnimator = new ValueAnimator();
        this.duration = 120;
        this.editor = editor;
    }

    public void cancelAll() {
        yAnimator.cancel();
        xAnimator.cancel();
        rowAnimator.cancel();
        columnAnimator.cancel();
    }

    /**
     * True while any one of the four animators runs.
     */
    public boolean isRunning() {
        return yAnimator.isRunning()
                || xAnimator.isRunning()
                || rowAnimator.isRunning()
                || columnAnimator.isRunning();
    }

    @Override
    public void startAnimation() {
        // 如果动画未开启，直接返回
        if (!editor.isCursorAnimationEnabled()) {
            return;
        }

        // 如果动画正在执行，记录当前进度
        if (isRunning()) {
            // Captures the mid-flight values so the next run starts where the cursor is drawn now,
            // instead of jumping back to the old start.
            currentY = (float) yAnimator.getAnimatedValue();
            currentX = (float) xAnimator.getAnimatedValue();
            currentRowTop = (float) rowAnimator.getAnimatedValue();
            currentColumnX = (float) columnAnimator.getAnimatedValue();
            // 取消动画
            cancelAll();
        }

        // Within 100 ms of the last move this returns before new animators are built, leaving the
        // cancelled ones in place; onCursorMoved skips starting in that same window.
        if (System.currentTimeMillis() - lastTriggerTime < 100) {
            return;
        }

        // 缓存当前行号
        int originLine = editor.getCursor().getLeftLine();

        // Detaches this listener from the instance about to be replaced, so only the new yAnimator
        // drives redraws.
        yAnimator.removeAllUpdateListeners();

        // 计算最新一行/列的位置

        float[] positions =
                editor.getLayout().getCharLayoutOffset(editor.getCursor().getLeftLine(), editor.getCursor().getLeftColumn());

        // ===== Y 轴动画 =====
        yAnimator = ValueAnimator.ofFloat(
                currentY,
                positions[1] + editor.measureTextRegionOffset()
        );

        // ===== X 轴动画 =====
        xAnimator = ValueAnimator.ofFloat(
                currentX,
                positions[0]
        );

        // ===== 行位置动画 =====
        float targetRowTop = editor.getLayout().getRowCountForLine(editor.getCursor().getLeftLine()) * editor.getRowHeight();
        // The row-top target is the line's row count times the row height; for example, 3 rows at
        // 40 px gives 120.
        rowAnimator = ValueAnimator.ofFloat(currentRowTop, targetRowTop);

        // ===== 列位置动画 =====
        float targetColumnX =
                editor.getLayout().getCharLayoutOffset(
                        originLine,
                        editor.getText().getColumnCount(originLine)
                )[0];

        // The column target uses the same getCharLayoutOffset call on originLine as saveCurrentPosition, so both
        // agree on the value.
        columnAnimator = ValueAnimator.ofFloat(
                currentColumnX,
                targetColumnX
        );

        // 添加监听器
        yAnimator.addUpdateListener(this);

        // 设置动画时长
        yAnimator.setDuration(duration);
        xAnimator.setDuration(duration);
        rowAnimator.setDuration(duration);
        columnAnimator.setDuration(duration);

    }

    public void saveCurrentPosition() {

        int originLine = editor.getCursor().getLeftLine();

        float[] positions =
                editor.getLayout().getCharLayoutOffset(originLine, editor.getCursor().getLeftColumn());

        // Uses the same formulas as startAnimation's targets, so the next run starts from the
        // cursor's position at the time of this call.
        currentY = positions[1] + editor.measureTextRegionOffset();
        currentX = positions[0];
        currentRowTop = editor.getLayout().getRowCountForLine(originLine) * editor.getRowHeight();
        currentColumnX =
                editor.getLayout()
                        .getCharLayoutOffset(originLine, editor.getText().getColumnCount(originLine))[0];
    }

    // 触发光标动画
    @Override
    public void onCursorMoved() {
        // cursor动画启用并且距离上次触发动画操作超过100ms才会开启动画
        if (editor.isCursorAnimationEnabled()) {
            // The timestamp is updated on every call, so a burst of moves keeps suppressing
            // starts: moves at 0, 50 and 120 ms start only the first, since 120 is just 70 ms
            // after 50.
            if (System.currentTimeMillis() - lastTriggerTime >= 100) {
                yAnimator.start();
                xAnimator.start();
                rowAnimator.start();
                columnAnimator.start();
            }
        }
        lastTriggerTime = System.currentTimeMillis();
    }


    /**
     * Registered only on yAnimator; each of its frames invalidates the whole editor, and that
     * redraw picks up the other three animators' values as well.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 让光标执行绘制
        editor.postInvalidateOnAnimation();
    }
}
