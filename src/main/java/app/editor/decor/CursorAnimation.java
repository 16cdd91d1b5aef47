package app.editor.decor;

/**
 * A cursor animation: startAnimation prepares the move to the cursor's new place, onCursorMoved
 * runs it.
 */
public interface CursorAnimation {
    /**
     * Order matters: call startAnimation before onCursorMoved for each move.
     */
    void startAnimation();

    void onCursorMoved();
}
