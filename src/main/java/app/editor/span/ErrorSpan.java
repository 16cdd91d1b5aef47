/*
 * A StyledSpan subtype that adds nothing beyond passing theme and scope upward.
 */
package app.editor.span;

import app.editor.theme.Theme;

public final class ErrorSpan extends StyledSpan {
    public ErrorSpan(Theme theme, String scope) {
        super(theme, scope);
    }
}
