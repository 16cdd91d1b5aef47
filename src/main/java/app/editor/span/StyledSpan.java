package app.editor.span;

import app.editor.theme.Theme;

/** A span styled from a theme scope. */
public class StyledSpan {
    /**
     * Both fields are final, so a different scope needs a new span.
     */
    public final Theme theme;
    public final String scope;

    public StyledSpan(Theme theme, String scope) {
        this.theme = theme;
        this.scope = scope;
    }
}
