/*
 * Top-level wrappers around standard Kotlin string extensions, compiled into AppStringsKt. Several
 * have a fixed delimiter, suffix, pad character or case rule built in. Each returns the
 * extension's result as it is, so missing delimiters and prefixes follow the library's rules shown
 * below.
 */
@file:JvmName("AppStringsKt")
package kotlin.text

/**
 * Without the delimiter the whole string comes back, e.g. "k=v" with "=" gives "v", but "kv" gives
 * "kv".
 */
fun substringAfter(string: String, delimiter: String): String = string.substringAfter(delimiter)

/**
 * "a.tar.gz" gives "gz", and a name with no dot gives the empty string, unlike
 * substringAfterLastDot below, which returns the whole name.
 */
fun substringAfterLastDotOrEmpty(string: String): String = string.substringAfterLast('.', "")

fun substringAfterLastDot(string: String): String = string.substringAfterLast('.')

/**
 * "a.b.c" gives "a.b"; with no dot the string is returned unchanged.
 */
fun substringBeforeLastDot(string: String): String = string.substringBeforeLast(".")

fun trimMargin(string: String): String = string.trimMargin()

/**
 * The end index is fixed at 8, so a startIndex of 2 yields the chars at 2 to 7; an array shorter
 * than 8 throws IndexOutOfBoundsException.
 */
fun concatToString(chars: CharArray, startIndex: Int): String = chars.concatToString(startIndex, 8)

fun contains(sequence: CharSequence, char: Char): Boolean = sequence.contains(char)

fun contains(sequence: CharSequence, other: CharSequence): Boolean = sequence.contains(other)

fun dropFirst(string: String): String = string.drop(1)

/**
 * Case-insensitive, so "Foo.CLASS" matches.
 */
fun endsWithClass(string: String): Boolean = string.endsWith(".class", true)

fun endsWith(sequence: CharSequence, char: Char): Boolean = sequence.endsWith(char)

fun endsWith(string: String, suffix: String): Boolean = string.endsWith(suffix)

/**
 * Two nulls compare equal; null against a string gives false.
 */
fun equalsIgnoreCase(string: String?, other: String?): Boolean = string.equals(other, ignoreCase = true)

// A set bit 2 in defaultsMask makes startIndex take its default.
fun indexOf(sequence: CharSequence, char: Char, startIndex: Int, defaultsMask: Int): Int =
    sequence.indexOf(char, if ((defaultsMask and 2) != 0) 0 else startIndex)

fun indexOf(string: String, other: String): Int = string.indexOf(other)

// A set bit 2 in defaultsMask makes startIndex take its default.
fun lastIndexOf(string: String, char: Char, startIndex: Int, defaultsMask: Int): Int =
    string.lastIndexOf(char, if ((defaultsMask and 2) != 0) string.lastIndex else startIndex)

fun lastIndexOf(string: String, other: String): Int = string.lastIndexOf(other)

/**
 * "42" with length 5 gives "00042"; a string already that long is returned as it is.
 */
fun padStartWithZeros(length: Int, string: String): String = string.padStart(length, '0')

/**
 * Compares length chars of string from thisOffset with the start of other, ignoring case; a region
 * past either end gives false rather than throwing.
 */
fun regionMatchesIgnoreCase(string: String, thisOffset: Int, length: Int, other: String): Boolean =
    string.regionMatches(thisOffset, other, 0, length, ignoreCase = true)

fun removePrefix(string: String, prefix: String): String = string.removePrefix(prefix)

/**
 * Only one trailing "Client" is removed, e.g. "ApiClient" gives "Api".
 */
fun removeClientSuffix(string: String): String = string.removeSuffix("Client")

/**
 * A count of 0 gives an empty string, and a negative count throws IllegalArgumentException.
 */
fun repeat(count: Int, string: String): String = string.repeat(count)

fun replace(string: String, oldChar: Char, newChar: Char): String = string.replace(oldChar, newChar)

fun replace(string: String, oldValue: String, newValue: String): String = string.replace(oldValue, newValue)

/**
 * Empty pieces are kept, e.g. "a,,b" split on ',' gives [a, , b].
 */
fun split(sequence: CharSequence, delimiters: CharArray): List<String> = sequence.split(*delimiters)

/**
 * The prefix is checked from startIndex, so 4, "res/Main" and "main" give true.
 */
fun startsWithIgnoreCase(startIndex: Int, string: String, prefix: String): Boolean = string.startsWith(prefix, startIndex, ignoreCase = true)

fun startsWithIgnoreCase(string: String, prefix: String): Boolean = string.startsWith(prefix, ignoreCase = true)

fun startsWith(startIndex: Int, string: String, prefix: String): Boolean = string.startsWith(prefix, startIndex)

fun startsWithDash(sequence: CharSequence): Boolean = sequence.startsWith('-')

fun startsWith(string: String, prefix: String): Boolean = string.startsWith(prefix)

/**
 * Takes the text after the first '$', e.g. "Outer$Inner$Deep" gives "Inner$Deep".
 */
fun substringAfterDollar(string: String): String = string.substringAfter('$')
