/*
 * Top-level wrappers that forward to standard Kotlin array extensions for copying, filling and
 * joining. They are compiled into a class named AppArraysKt rather than the default ArraysKt.
 * Several fix some arguments, such as the start index, the offset or the fill value.
 */
@file:JvmName("AppArraysKt")
package kotlin.collections


/**
 * The destination offset comes first here. It copies source from startIndex up to but not
 * including endIndex into destination at destinationOffset, so start 2, end 5 and offset 0 fill
 * destination[0..2]. Out-of-range indexes throw IndexOutOfBoundsException.
 */
fun copyInto(destinationOffset: Int, source: IntArray, startIndex: Int, endIndex: Int, destination: IntArray) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun copyInto(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun copyInto(source: Array<Any?>, destination: Array<Any?>, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun copyInto(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

/**
 * The offset is fixed at 0, so the copied range lands at the start of destination.
 */
fun copyInto(source: ByteArray, destination: ByteArray, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, startIndex = startIndex, endIndex = endIndex)
}

/**
 * Copies source[0, endIndex) to the start of destination.
 */
fun copyInto(source: IntArray, destination: IntArray, endIndex: Int) {
    source.copyInto(destination, endIndex = endIndex)
}

fun copyInto(source: Array<Any?>, destination: Array<Any?>, endIndex: Int) {
    source.copyInto(destination, endIndex = endIndex)
}

/**
 * toIndex is exclusive, so 1 and 3 set only indexes 1 and 2.
 */
fun fill(array: Array<Any?>, value: Any?, fromIndex: Int, toIndex: Int) {
    array.fill(value, fromIndex, toIndex)
}

fun fillWithMinusOne(array: IntArray) {
    array.fill(-1)
}

fun fillWithNull(array: Array<Any?>) {
    array.fill(null)
}

/**
 * Uses the default ", " separator, so [1, null] gives <1, null>; a null transform appends each
 * element's string form.
 */
fun joinToAngleBrackets(array: Array<Any?>, buffer: StringBuilder, transform: ((Any?) -> CharSequence)?) {
    array.joinTo(buffer, prefix = "<", postfix = ">", transform = transform)
}
