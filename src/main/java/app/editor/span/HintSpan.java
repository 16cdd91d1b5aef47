/*
 * Distinct StyledSpan subtype; its constructor only forwards theme and scope to the parent.
 */
package app.editor.span;

import app.editor.theme.Theme;

public final class HintSpan extends StyledSpan {
    public HintSpan(Theme theme, String scope) {
        super(theme, scope);
    }
}
