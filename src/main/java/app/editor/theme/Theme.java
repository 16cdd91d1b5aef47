package app.editor.theme;

/** The editor theme that spans take their style from. */
public interface Theme {
}
