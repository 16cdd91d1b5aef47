@file:JvmName("AppStringsKt")
package kotlin.text

fun A(string: String, delimiter: String): String = string.substringAfter(delimiter)

/**
 * With no '.', returns "" rather than the whole string.
 */
fun B(string: String): String = string.substringAfterLast('.', "")

/**
 * With no '.', returns the whole string.
 */
fun C(string: String): String = string.substringAfterLast('.')

/**
 * With no ".", returns the whole string.
 */
fun D(string: String): String = string.substringBeforeLast(".")

fun E(string: String): String = string.trimMargin()

/**
 * Always takes the end index 8, so startIndex must be at most 8 and chars at least 8 long.
 */
fun a(chars: CharArray, startIndex: Int): String = chars.concatToString(startIndex, 8)

fun b(sequence: CharSequence, char: Char): Boolean = sequence.contains(char)

fun c(sequence: CharSequence, other: CharSequence): Boolean = sequence.contains(other)

fun d(string: String): String = string.drop(1)

/**
 * Case-insensitive, so "A.CLASS" also matches.
 */
fun e(string: String): Boolean = string.endsWith(".class", true)

fun f(sequence: CharSequence, char: Char): Boolean = sequence.endsWith(char)

fun g(string: String, suffix: String): Boolean = string.endsWith(suffix)

fun h(string: String?, other: String?): Boolean = string.equals(other, ignoreCase = true)

// A set bit 2 in defaultsMask makes startIndex take its default.
fun i(sequence: CharSequence, char: Char, startIndex: Int, defaultsMask: Int): Int =
    sequence.indexOf(char, if ((defaultsMask and 2) != 0) 0 else startIndex)

fun j(string: String, other: String): Int = string.indexOf(other)

// A set bit 2 in defaultsMask makes startIndex take its default.
fun k(string: String, char: Char, startIndex: Int, defaultsMask: Int): Int =
    string.lastIndexOf(char, if ((defaultsMask and 2) != 0) string.lastIndex else startIndex)

fun l(string: String, other: String): Int = string.lastIndexOf(other)

/**
 * Strings already length or longer are returned unchanged; "7" to length 3 gives "007".
 */
fun m(length: Int, string: String): String = string.padStart(length, '0')

/**
 * Compares length chars of string from thisOffset with other from its start, ignoring case.
 */
fun n(string: String, thisOffset: Int, length: Int, other: String): Boolean =
    string.regionMatches(thisOffset, other, 0, length, ignoreCase = true)

fun o(string: String, prefix: String): String = string.removePrefix(prefix)

fun p(string: String): String = string.removeSuffix("Client")

fun q(count: Int, string: String): String = string.repeat(count)

fun r(string: String, oldChar: Char, newChar: Char): String = string.replace(oldChar, newChar)

fun s(string: String, oldValue: String, newValue: String): String = string.replace(oldValue, newValue)

/**
 * Each char in delimiters splits on its own; adjacent delimiters yield empty strings.
 */
fun t(sequence: CharSequence, delimiters: CharArray): List<String> = sequence.split(*delimiters)

fun u(startIndex: Int, string: String, prefix: String): Boolean = string.startsWith(prefix, startIndex, ignoreCase = true)

fun v(string: String, prefix: String): Boolean = string.startsWith(prefix, ignoreCase = true)

fun w(startIndex: Int, string: String, prefix: String): Boolean = string.startsWith(prefix, startIndex)

fun x(sequence: CharSequence): Boolean = sequence.startsWith('-')

fun y(string: String, prefix: String): Boolean = string.startsWith(prefix)

/**
 * With no '$', returns the whole string.
 */
fun z(string: String): String = string.substringAfter('$')
