package app.editor.decor;

/**
 * Style of an underline.
 */
public enum UnderlineStyle {
    /**
     * Declaration order fixes each ordinal(); append new styles instead of reordering.
     */
    NONE,
    LINE,
    DOUBLE_LINE,
    WAVY_LINE
}
