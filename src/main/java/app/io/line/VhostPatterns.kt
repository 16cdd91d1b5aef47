package app.io.line

/**
 * Patterns for one nginx directive per line: `<name> <value>;`, with the value as group 1.
 *
 * The directive must open its line (after indentation), so that `root` does not match inside
 * `$document_root` or a commented-out line.
 */
object VhostPatterns {

    /**
     * Built once here, while directivePattern compiles a new Regex per call.
     */
    val serverName = directivePattern("server_name")
    val listen = directivePattern("listen")
    val root = directivePattern("root")

    /** Group 1 is the value (read in a lookahead), group 2 the indentation, which a rewrite keeps. */
    fun directivePattern(name: String): Regex =
        Regex("""(?m)^(?=[ \t]*$name[ \t]+([^;\n]*?)[ \t]*;)([ \t]*)[^;\n]*;""")

    /**
     * Compiles the pattern on every call. For "  root /srv/www;" group 1 is "/srv/www" and group 2
     * is two spaces; null when absent.
     */
    fun matchDirective(line: String, name: String): MatchResult? = directivePattern(name).find(line)

    /** The replacement for [directivePattern]: the same indentation, then `<name> <value>;`. */
    fun directiveReplacement(name: String, value: String): String =
        "\$2$name ${Regex.escapeReplacement(value)};"
}
