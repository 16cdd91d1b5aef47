/*
 * Top-level wrappers around standard Kotlin collection extensions, compiled into AppCollectionsKt
 * within the kotlin.collections package. The file-wide suppression lets them call internal stdlib
 * members such as collectionSizeOrDefault. Most take the receiver as the first argument and return
 * the extension's result unchanged. A few discard the Boolean result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:JvmName("AppCollectionsKt")

package kotlin.collections

import kotlin.sequences.Sequence

fun addAll(list: ArrayList<Any?>, elements: Array<Any?>) {
    list.addAll(elements)
}

fun addAll(collection: MutableCollection<Any?>, iterable: Iterable<Any?>) {
    collection.addAll(iterable)
}

fun addAll(collection: MutableCollection<Any?>, sequence: Sequence<Any?>) {
    collection.addAll(sequence)
}

/**
 * The list must already be sorted by the keys' natural ordering; a miss returns -(insertionPoint + 1).
 */
fun <T : Comparable<T>> binarySearch(list: List<T>, key: T): Int = list.binarySearch(key)

/**
 * Returns the size of a Collection, or 10 for any other Iterable, whose size is not known without
 * iterating.
 */
fun collectionSizeOrDefault(iterable: Iterable<*>): Int = iterable.collectionSizeOrDefault(10)

/**
 * A negative n throws IllegalArgumentException; an n beyond the size gives an empty list.
 */
fun <T> drop(list: List<T>, n: Int): List<T> = list.drop(n)

/**
 * An empty list gives an empty list rather than an error.
 */
fun <T> dropLastOne(list: List<T>): List<T> = list.dropLast(1)

fun <T> firstOrNull(set: Set<T>): T? = set.firstOrNull()

/**
 * Keeps the first list's order without duplicates, e.g. [3, 1, 3, 2] and [2, 3] give {3, 2}.
 */
fun <T> intersect(list: List<T>, other: List<T>): Set<T> = list.intersect(other)

/**
 * Appends the elements to buffer and returns that same buffer.
 */
fun joinTo(list: List<Any?>, buffer: StringBuilder, separator: String): Appendable = list.joinTo(buffer, separator)

// Each set bit of defaultsMask makes the matching argument (separator, prefix, postfix, limit, truncated, transform) take its default.
fun joinToString(
    collection: Collection<Any?>,
    separator: String?,
    prefix: String?,
    postfix: String?,
    transform: ((Any?) -> CharSequence)?,
    defaultsMask: Int
): String = collection.joinToString(
    separator = if ((defaultsMask and 1) != 0) ", " else separator!!,
    prefix = if ((defaultsMask and 2) != 0) "" else prefix!!,
    postfix = if ((defaultsMask and 4) != 0) "" else postfix!!,
    limit = if ((defaultsMask and 8) != 0) -1 else 0,
    truncated = if ((defaultsMask and 16) != 0) "..." else throw NullPointerException(),
    transform = if ((defaultsMask and 32) != 0) null else transform
)

/**
 * Returns null for an empty list.
 */
fun <T : Comparable<T>> maxOrNull(list: List<T>): T? = list.maxOrNull()

fun <T : Comparable<T>> minOrNull(list: ArrayList<T>): T? = list.minOrNull()

fun removeAll(collection: MutableCollection<Any?>, predicate: (Any?) -> Boolean) {
    collection.removeAll(predicate)
}

/**
 * The Boolean that reports whether anything was removed is discarded, as in removeAll above.
 */
fun removeAllFromList(list: MutableList<Any?>, predicate: (Any?) -> Boolean) {
    list.removeAll(predicate)
}

/**
 * Throws NoSuchElementException on an empty list, whereas removeLastOrNull below simply does
 * nothing then.
 */
fun <T> removeFirst(list: ArrayList<T>): T = list.removeFirst()

fun <T> removeLastOrNull(list: ArrayList<T>) {
    list.removeLastOrNull()
}

fun <T> retainAll(set: java.util.AbstractSet<T>, predicate: (T) -> Boolean) {
    set.retainAll(predicate)
}

/**
 * Returns a new list; equal elements keep their relative order and the input is left unchanged.
 */
fun <T> sortedWith(list: ArrayList<T>, comparator: Comparator<in T>): List<T> = list.sortedWith(comparator)

fun <T> take(list: List<T>, n: Int): List<T> = list.take(n)

fun toCharArray(list: ArrayList<Char>): CharArray = list.toCharArray()

fun toIntArray(list: ArrayList<Int>): IntArray = list.toIntArray()

fun <T> toMutableSet(set: LinkedHashSet<T>): MutableSet<T> = set.toMutableSet()

/**
 * Drops duplicates but keeps first-seen order, e.g. [b, a, b] gives {b, a}.
 */
fun <T> toSet(list: ArrayList<T>): Set<T> = list.toSet()

/**
 * The result is as long as the shorter input, and extra elements of the longer one are ignored.
 */
fun <T, R> zip(list: List<T>, other: ArrayList<R>): List<Pair<T, R>> = list.zip(other)
